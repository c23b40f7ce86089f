/*
 * Keeps one menu open at a time. When the menu this listener is attached to opens, it closes the
 * width and design menus if they are open and hides their buttons. Closing it restores both
 * buttons.
 */
package app.whiteboard;

import android.view.View;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

public final class StrokeMenuStateListener implements FloatingActionMenu.MenuStateChangeListener {
    public final WhiteboardView editor;


    public StrokeMenuStateListener(WhiteboardView editor) {
        this.editor = editor;
    }

    @Override
    public void onMenuOpened(FloatingActionMenu menu) {
        // Only menus that are open get closed, and the button visibility change below happens
        // either way.
        if (editor.widthMenu.isOpen()) {
            editor.widthMenu.close(true);
        }
        if (editor.designMenu.isOpen()) {
            editor.designMenu.close(true);
        }
        editor.widthButton.setVisibility(View.INVISIBLE);
        editor.designButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMenuClosed(FloatingActionMenu menu) {
        editor.widthButton.setVisibility(View.VISIBLE);
        editor.designButton.setVisibility(View.VISIBLE);
    }
}
