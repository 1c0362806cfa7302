/*
 * Callback that runs once an asynchronous database task has completed.
 */
package melnorel.webs.onesecondeveryday.data;

public interface DataAsyncListener {

    public void finishCompute() ;
}
