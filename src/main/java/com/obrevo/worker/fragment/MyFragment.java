package com.obrevo.worker.fragment;

/**
 * The "my" tab of NewMainActivity: the worker's profile and tools menu, as WorkerCenterFragment
 * shows them.
 */
public class MyFragment extends WorkerCenterFragment {
}
