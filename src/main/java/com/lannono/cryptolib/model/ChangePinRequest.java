package com.lannono.cryptolib.model;

public class ChangePinRequest {

    private String oldPin;
    private String newPin;

    public ChangePinRequest(String oldPin, String newPin){
        this.oldPin=oldPin;
        this.newPin=newPin;
    }

    public String getNewPin() {
        return newPin;
    }

    public String getOldPin() {
        return oldPin;
    }
}
