package com.lannono.sdk.internal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import app.ids.LayoutRes;

final class CheckBoxIndicator extends PinIndicator {

    private CheckBox[] checkBoxes;

    CheckBoxIndicator(Activity activity){
        super(activity);
    }

    @Override
    final void addCharacterView(LayoutInflater inflater, int idx, int extraIndent) {
        inflater.inflate(LayoutRes.pin_checkbox, container);
        checkBoxes[idx] = (CheckBox) container.getChildAt(idx+extraIndent);
    }

    @Override
    public void showCharacter(int length, char charKey) {
        updateChecks(length);
    }

    @Override
    public void onCharacterDeleted(int length) {
        updateChecks(length);
    }

    private void updateChecks(int length) {
        for(int i=0; i<checkBoxes.length; i++) {
            checkBoxes[i].setChecked(i < length);
        }
    }

    @Override
    final void onTotalChanged(int charactersAmount) {
        checkBoxes = new CheckBox[charactersAmount];
    }

    @Override
    public String getPin() {
        return null;
    }
}
