/*
 * Keeps one menu open at a time. When the menu this listener is attached to opens, it closes the
 * pencil and design menus if they are open and hides their buttons. On close, both buttons are
 * made visible again.
 */
package app.whiteboard;

import android.view.View;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

public final class ImageMenuStateListener implements FloatingActionMenu.MenuStateChangeListener {
    public final WhiteboardView editor;


    public ImageMenuStateListener(WhiteboardView editor) {
        this.editor = editor;
    }

    @Override
    public void onMenuOpened(FloatingActionMenu menu) {
        // Each close is guarded by isOpen, so the callback does nothing to menus that are already
        // shut.
        if (editor.pencilMenu.isOpen()) {
            editor.pencilMenu.close(true);
        }
        if (editor.designMenu.isOpen()) {
            editor.designMenu.close(true);
        }
        editor.designButton.setVisibility(View.INVISIBLE);
        editor.pencilButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMenuClosed(FloatingActionMenu menu) {
        editor.designButton.setVisibility(View.VISIBLE);
        editor.pencilButton.setVisibility(View.VISIBLE);
    }
}
