/*
 * Ends the reload path that CachedFieldConsumer starts: after the config reload and fetch, the
 * field is cached under the original key and that consumer's listener is told it loaded.
 */
package com.lannono.sdk.internal;

import com.lannono.core.network.model.DomainField;

final class FetchedFieldConsumer implements ResultConsumer {
    private FieldConfigReloadListener parent;

    FetchedFieldConsumer(FieldConfigReloadListener parent) {
        this.parent = parent;
    }

    @Override
    public final void accept(Object result) {
        DomainField field = (DomainField) result;

        // Cache the fetched field and report it as loaded.
        parent.step.group.fields.put(parent.step.key, field);
        parent.step.callback.onLoaded(parent.step.key);
    }
}
