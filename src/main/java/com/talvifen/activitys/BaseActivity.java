package com.talvifen.activitys;

/**
 * Base of the QPI screens; everything they share (back swipe, toast, logout) is in BaseFlingActivity.
 */
public class BaseActivity extends BaseFlingActivity {
}
