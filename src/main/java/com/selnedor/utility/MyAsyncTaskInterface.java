package com.selnedor.utility;

/**
 * The work of a MyAsyncTask: a background part, then a main-thread part, both given the request
 * id the task was started with (-1 when none).
 */
public interface MyAsyncTaskInterface {

    void doTaskInBackground(Integer tag);

    void doTaskInMainThread(Integer tag);
}
