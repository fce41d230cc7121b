package com.obrevo.worker.activity;

/**
 * Completion-state chooser of the inspection orders (opened from ProcessingCompletionActivity
 * with "fromSelfCheck"): the same list as OwnerCompleteTypeActivity, whose pick is posted as a
 * RepairTypeEntity event.
 */
public class CompleteTypeActivity extends OwnerCompleteTypeActivity {
}
