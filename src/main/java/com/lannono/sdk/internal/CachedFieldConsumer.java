/*
 * Takes the result of a cached field lookup for one key of a field group. A found field is stored
 * in the group's field map and reported to the listener. A miss reloads the domain configuration
 * through the group's loader, after which FieldConfigReloadListener fetches the field by the same
 * key.
 */
package com.lannono.sdk.internal;

import com.lannono.core.network.model.DomainField;

final class CachedFieldConsumer implements ResultConsumer {

    final ProfileManager.FieldGroup group;
    final String key;
    final ProfileManager.FieldGroup.FieldListener callback;

    CachedFieldConsumer(ProfileManager.FieldGroup group, String key, ProfileManager.FieldGroup.FieldListener callback) {
        this.group = group;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void accept(Object result) {
        handle((DomainField) result);
    }

    private void handle(DomainField field) {
        if (field == null) {

            // field not cached: reload the domain configuration, then fetch the field
            group.configLoader.load(new DomainFetchCallback(new FieldConfigReloadListener(this), group.requestContext));

        } else {
            // The field is stored before onLoaded runs, so the listener can already read it back
            // from group.fields under this key.
            group.fields.put(key, field);
            callback.onLoaded(key);
        }
    }
}
