/*
 * Keeps one menu open at a time. When the menu this listener is attached to opens, it closes the
 * width and pencil menus if they are open and hides their buttons. Closing the menu shows both
 * buttons again.
 */
package app.whiteboard;

import android.view.View;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

public final class ColorMenuStateListener implements FloatingActionMenu.MenuStateChangeListener {
    public final WhiteboardView editor;


    public ColorMenuStateListener(WhiteboardView editor) {
        this.editor = editor;
    }

    @Override
    public void onMenuOpened(FloatingActionMenu menu) {
        // The close(true) calls only run for menus that are open, so opening this menu while the
        // others are shut just hides the two buttons.
        if (editor.widthMenu.isOpen()) {
            editor.widthMenu.close(true);
        }
        if (editor.pencilMenu.isOpen()) {
            editor.pencilMenu.close(true);
        }
        editor.widthButton.setVisibility(View.INVISIBLE);
        editor.pencilButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMenuClosed(FloatingActionMenu menu) {
        editor.widthButton.setVisibility(View.VISIBLE);
        editor.pencilButton.setVisibility(View.VISIBLE);
    }
}
