/*
 * Checks on a parallel background task whether the stored domain data is empty. The Boolean result
 * goes to the given consumer from onPostExecute.
 */
package com.lannono.sdk.internal;

public final class StorageCheckTask extends ParallelAsyncTask {

    private final ResultConsumer<Boolean> consumer;

    private StorageCheckTask(ResultConsumer<Boolean> consumer) {
        this.consumer = consumer;
    }

    public static void check(ResultConsumer<Boolean> consumer) {
        // The constructor is private, so this static method is the only way to start a check.
        new StorageCheckTask(consumer).executeParallel(new Void[0]);
    }

    private static Boolean isStorageEmpty() {
        // True when either the fields or the domain lists are empty; false only when both have
        // entries.
        return DomainValidator.getFields().size() == 0
                || DomainValidator.getDomainLists().size() == 0;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return isStorageEmpty();
    }

    @Override
    protected final void onPostExecute(Object result) {
        notifyResult((Boolean) result);
    }

    private void notifyResult(Boolean isEmpty) {
        consumer.accept(isEmpty);
    }
}
