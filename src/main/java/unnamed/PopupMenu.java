/*
 * Keeps a scrollable list of strings with one highlighted row, filled either from
 * ProgramScreen.history or from four fixed labels placed next to an anchor row. selectedIndex is
 * the highlighted row inside the visible window and scrollOffset is the first visible item, so the
 * chosen item is items[scrollOffset + selectedIndex]. computeLayout runs after itemCount is set,
 * and drawItems paints only while visible is true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PopupMenu
{
    int itemCount;
    private int visibleRows;
    private int top;
    private int menuWidth;
    private int menuHeight;
    public int selectedIndex;
    public int scrollOffset;
    String[] items;
    boolean visible;
    
    /**
     * With a null history the menu stays hidden and items, itemCount and menuWidth remain unset.
     */
    public PopupMenu(final int fieldTop) {
        this.visible = false;
        this.top = fieldTop + Resources.titleHeight;
        this.loadItems();
    }
    
    public PopupMenu(final int itemTop, final int itemHeight) {
        this.visible = false;
        final int below = itemTop + itemHeight;
        this.itemCount = 4;
        this.items = new String[] { "в избранное", "в напоминание", "2 в одном", "очистить" };
        this.menuWidth = ProgramScreen.maxStringWidth(this.items) + 4;
        this.computeLayout();
        // Open below the anchor if it fits on screen, otherwise above it.
        if (below + this.menuHeight < ProgramScreen.viewHeight - 5) {
            this.top = below;
        }
        else {
            // Placed above the anchor, the box drawn from top + 1 with height menuHeight ends one
            // pixel above itemTop.
            this.top = itemTop - this.menuHeight - 2;
        }
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.visible = true;
    }
    
    void loadItems() {
        this.visible = false;
        if (ProgramScreen.history != null) {
            this.items = ProgramScreen.history;
            this.itemCount = this.items.length;
            this.menuWidth = ProgramScreen.maxStringWidth(this.items) + 4;
            this.computeLayout();
            this.scrollOffset = 0;
            this.selectedIndex = 0;
            this.visible = true;
        }
    }
    
    public final void drawItems(final Graphics graphics) {
        if (this.visible) {
            // The menu is right-aligned 5 pixels from the screen edge; rows are text height plus 1
            // pixels tall, starting 2 pixels below top.
            final int n = ProgramScreen.screenWidth - 5 - this.menuWidth;
            graphics.setColor(255, 255, 255);
            graphics.fillRect(n, this.top + 1, this.menuWidth, this.menuHeight);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(n, this.top + 1, this.menuWidth, this.menuHeight);
            graphics.setColor(255, 100, 100);
            graphics.fillRect(n + 1, this.top + 2 + (ProgramScreen.font.getTextHeight() + 1) * this.selectedIndex, this.menuWidth - 1, ProgramScreen.font.getTextHeight() + 1);
            graphics.setColor(0);
            // Draws visibleRows items from scrollOffset on; moveDown scrolls only while the new
            // last visible row still exists.
            for (int i = 0; i < this.visibleRows; ++i) {
                ProgramScreen.drawText(graphics, this.items[i + this.scrollOffset], n + 3, this.top + 2 + (ProgramScreen.font.getTextHeight() + 1) * i);
            }
        }
    }
    
    /**
     * On the top row it scrolls up instead when scrollOffset is above 0; both move methods return
     * true whether or not anything moved.
     */
    public final boolean moveUp() {
        if (this.selectedIndex - 1 >= 0) {
            --this.selectedIndex;
        }
        else if (this.scrollOffset + this.selectedIndex - 1 >= 0) {
            --this.scrollOffset;
        }
        return true;
    }
    
    public final boolean moveDown() {
        if (this.selectedIndex + 1 < this.visibleRows) {
            ++this.selectedIndex;
        }
        else if (this.selectedIndex + this.scrollOffset + 1 < this.itemCount) {
            ++this.scrollOffset;
        }
        return true;
    }
    
    // Limits the menu to two thirds of the screen height, scrolling the rest.
    private void computeLayout() {
        // Example: viewHeight 180 and text height 11 give rows of 12 pixels and a limit of 120, so
        // 15 items (180 pixels) show 10 rows with menuHeight 121; the +1 leaves room for the
        // border.
        final int n = this.itemCount * (ProgramScreen.font.getTextHeight() + 1);
        final int n2 = ProgramScreen.viewHeight - ProgramScreen.viewHeight / 3;
        if (n > n2) {
            this.visibleRows = n2 / (ProgramScreen.font.getTextHeight() + 1);
            this.menuHeight = this.visibleRows * (ProgramScreen.font.getTextHeight() + 1) + 1;
        }
        else {
            this.visibleRows = this.itemCount;
            this.menuHeight = n + 1;
        }
    }
}
