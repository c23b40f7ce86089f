/*
 * Hosts a WhiteBoardRecorder view that fills the holder layout, with two buttons wired to
 * ButtonClickListener modes 0 and 1. The recorder is given the first chance at activity results.
 * The back button ends the screen with a canceled result.
 */
package ir.meltavel.etodplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import app.base.BaseActivity;

import callbacks.ButtonClickListener;
import app.callbacks2.CallbackDispatcher;

import app.whiteboard.WhiteBoardRecorder;

public class WBStreamRecorder extends BaseActivity {
  public WhiteBoardRecorder streamRecorder;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wbstream);

    ViewGroup mainHolder = (LinearLayout) findViewById(R.id.holder);
    // The recorder reports through CallbackDispatcher mode 17, and is created before the buttons
    // so it exists when they are clicked.
    streamRecorder = new WhiteBoardRecorder(this, new CallbackDispatcher(this, 17));
    findViewById(R.id.button11).setOnClickListener(new ButtonClickListener(this, 0));
    findViewById(R.id.button13).setOnClickListener(new ButtonClickListener(this, 1));
    mainHolder.addView(streamRecorder, new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (streamRecorder != null) {
      // If the recorder claims the result by returning true, the default handling is skipped.
      // Otherwise, or when there is no recorder, the result falls through to super.
      if (streamRecorder.handleActivityResult(requestCode, resultCode, data)) {
        return;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onBackPressed() {
    super.onBackPressed();
    // Marks the result as canceled so the caller can tell the screen was left with back.
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * This and the overrides below only pass through to the default behavior.
   */
  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public final void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  @Override
  public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
  }
}
