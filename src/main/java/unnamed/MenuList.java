/*
 * MenuList keeps the rows and per-menu state of the game's menus and draws them each frame.
 * allocate creates a pool of slots (row text ids and secondary values), a per-menu item table, a
 * ten-position scroll window and its cells, and the viewport. A caller then fills the shared slots
 * for one menu with setRowData, positions them with layout and setRowValues, and moves the
 * selection with selectNext and selectPrevious. paintRow and paintItem read the same slots, window
 * and cells to draw background, strips, selection bar and labels, then hand soft keys to the
 * owner. All menus share the one slot pool, so it holds only the rows most recently set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.RealSteelMIDlet;

public final class MenuList
{    
  /**
   * Row records shared by every menu; setRowData overwrites them, so they only ever describe one
   * menu's entries at a time.
   */
  public Slot[] slots;
  /**
   * Per-menu state indexed by the itemIndex argument of most methods.
   */
  public Item[] items;
  /**
   * Capacity of the scroll window; setVisibleCount caps it at 10 and allocate resets it to 10,
   * matching the ten-element window arrays.
   */
  public int visibleCount;
  /**
   * Maps each window position to a slot index, with -1 marking an empty position; painting stops
   * at the first -1.
   */
  public int[] visibleIndices;
  /**
   * Screen positions for each window position (not each slot); setRowValues writes them and the
   * paint methods read them by row.
   */
  public MenuCell[] cells;
  /**
   * Only mode 0 gives setRowValues and the selection methods any effect; setMode accepts 0 or 1.
   */
  public int mode;
  public int slotCount;
  public int itemCount;
  /**
   * Number of rows laid out by setRowValues; selectNext treats visibleRows - 1 as the last window
   * position, and refresh and clearVisible reset it to 0.
   */
  public int visibleRows;
  /**
   * Created by allocate and sized by layout; the paint methods place titles just above its y.
   */
  public Panel viewport;
  /**
   * Receives the soft-key drawing at the end of each paint.
   */
  public GameConfig owner;
  public int gapShift;
  /**
   * Captured from the static instance when this list is constructed.
   */
  public RealSteelGame renderer = RealSteelGame.instance;
  /**
   * Shared y position passed to layoutHelper when drawing the info screens.
   */
  public static int infoY;
  /**
   * Extra vertical offset added to every row in paintItem; it shrinks by slideStep each paint
   * until it reaches 0.
   */
  public int slideOffset;
  /**
   * One eighth of the slide distance, so a full slide-in takes about eight paints.
   */
  public static int slideStep;
  /**
   * Width of the selection bar's middle section, measured from a fixed text and made even before
   * use.
   */
  public int textWidth;
  /**
   * Starts at 20, which hides the cheat message; setting it lower makes paintItem show the message
   * until it counts back up.
   */
  public int cheatMessageTimer = 20;
  /**
   * Label of item 11's first row, built once from text 59 and the price property and then reused.
   */
  public String priceText;
  
  public MenuList(GameConfig owner)
  {
    this.owner = owner;
    this.slots = null;
    this.items = null;
    this.visibleIndices = null;
    this.cells = null;
    this.mode = 0;
    this.visibleCount = 10;
    // gapShift is a right shift applied to the spacing to get the row gap, so shorter screens get
    // tighter rows. Over 220 pixels tall uses 1, 161 to 220 uses 2, and 160 or less uses 4.
    if (RealSteelGame.screenHeight > 220) {
      this.gapShift = 1;
    } else if ((RealSteelGame.screenHeight <= 220) && (RealSteelGame.screenHeight > 160)) {
      this.gapShift = 2;
    } else {
      this.gapShift = 4;
    }
    // Right end for the tiled row strip. Tiles start at marginX and are drawn shifted by another
    // marginX, so with width 240 and margin 10 the limit is 200 and the last tile starts at most
    // at x 210.
    GameConfig.stripEndX = (RealSteelGame.screenWidth - (GameConfig.marginX << 2));
    // The arrays are still null here, so this only sets visibleRows to 0; real defaults come when
    // allocate calls refresh again.
    refresh();
  }
  
  /**
   * Drops every array and its elements so allocate can build new ones. The loops use the old
   * slotCount and itemCount, so this must run before allocate replaces them.
   */
  private void clearSlots()
  {
    if (this.visibleIndices != null) {
      this.visibleIndices = null;
    }
    if (this.cells != null)
    {
      for (int i = this.visibleCount - 1; i >= 0; i--) {
        this.cells[i] = null;
      }
      this.cells = null;
    }
    if (this.slots != null)
    {
      for (int i = this.slotCount - 1; i >= 0; i--) {
        if (this.slots[i] != null) {
          this.slots[i] = null;
        }
      }
      this.slots = null;
    }
    if (this.items != null)
    {
      for (int i = this.itemCount - 1; i >= 0; i--) {
        if (this.items[i] != null) {
          this.items[i] = null;
        }
      }
      this.items = null;
    }
  }
  
  /**
   * Resets the list to defaults without reallocating: empties the window, then resets each slot
   * and item. clearVisible touches cells too, which is safe to call here because allocate creates
   * cells together with visibleIndices.
   */
  private void refresh()
  {
    if (this.visibleIndices != null) {
      clearVisible();
    }
    this.visibleRows = 0;
    if (this.slots != null) {
      for (int i = this.slotCount - 1; i >= 0; i--) {
        this.slots[i].reset();
      }
    }
    if (this.items != null) {
      for (int i = this.itemCount - 1; i >= 0; i--) {
        this.items[i].reset();
      }
    }
  }
  
  /**
   * Marks every window position empty and moves each cell off-screen to (-1, -1), so no row draws
   * until setRowValues places them again.
   */
  private void clearVisible()
  {
    for (int i = this.visibleCount - 1; i >= 0; i--)
    {
      this.visibleIndices[i] = -1;
      this.cells[i].setPosition(-1, -1);
    }
    this.visibleRows = 0;
  }
  
  /**
   * Puts the window back at the top: position i shows slot i, up to the smaller of visibleCount
   * and slotCount. Positions past slotCount keep whatever they held.
   */
  private void fillVisibleIndices()
  {
    for (int i = 0; (i < this.visibleCount) && (i < this.slotCount); i++) {
      this.visibleIndices[i] = i;
    }
  }
  
  /**
   * Sizes the viewport for rowCount rows, capped at visibleCount, across the full width and centred
   * below the logo.
   */
  public final void layout(int rowCount)
  {
    // Clears the old bounds before they are recomputed from the capped row count.
    this.viewport.reset();
    if (rowCount > this.visibleCount) {
      rowCount = this.visibleCount;
    }
    byte spacing = GameConfig.spacing;
    int rowHeight;
    // The row height is twice the half height, kept even so halving it later lands on whole
    // pixels.
    if ((rowHeight = GameConfig.rowHalfHeight << 1) % 2 != 0) {
      rowHeight++;
    }
    // With spacing 8 the gap is 4, 2 or 0 for gapShift 1, 2 and 4.
    int gap = spacing >> this.gapShift;
    int evenSpacing;
    if ((evenSpacing = GameConfig.spacing) % 2 != 0) {
      evenSpacing--;
    }
    int doubleSpacing;
    // Twice an even number, giving the space kept for the bottom area when centring the list.
    if ((doubleSpacing = evenSpacing * 2) % 2 != 0) {
      doubleSpacing--;
    }
    this.viewport.x = 0;
    this.viewport.width = RealSteelGame.screenWidth;
    // Rows plus the gaps between them. Example: rowHalfHeight 10 and gap 4 with 4 rows gives 4*20
    // + 3*4 = 92.
    this.viewport.height = (rowCount * rowHeight + (rowCount - 1) * gap);
    if (this.viewport.height % 2 != 0) {
      this.viewport.height -= 1;
    }
    int logoHeight = this.renderer.logoImage.getHeight();
    // The shift binds after the subtraction, so the free space below the logo is halved. Example:
    // screen 320, logo 100, doubleSpacing 16, height 92 gives 100 + (112 >> 1) = 156.
    this.viewport.y = (logoHeight + (RealSteelGame.screenHeight - logoHeight - doubleSpacing - this.viewport.height >> 1));
  }
  
  public final void setRowValues(int itemIndex, int[] values, int rowCount)
  {
    // Resets the window to the top before rows are positioned, so a new layout always starts at
    // the first entry.
    fillVisibleIndices();
    // count takes the uncapped rowCount first; hidden rows are subtracted from it below, so it
    // keeps the full entry count for scrolling.
    this.items[itemIndex].count = rowCount;
    if (rowCount > this.visibleCount) {
      rowCount = this.visibleCount;
    }
    // The range check runs on rowCount after it has been capped to visibleCount, so a long list
    // passes as long as the slots can hold a full window.
    if ((itemIndex < 0) || (itemIndex >= this.itemCount) || (rowCount <= 0) || (rowCount > this.slotCount)) {
      return;
    }
    byte spacing = GameConfig.spacing;
    int rowHeight;
    if ((rowHeight = GameConfig.rowHalfHeight << 1) % 2 != 0) {
      rowHeight++;
    }
    int evenSpacing = GameConfig.spacing;
    if (evenSpacing % 2 != 0) {
      evenSpacing--;
    }
    int gap = spacing >> this.gapShift;
    int hiddenCount = 0;
    if (values != null) {
      // Only the first rowCount entries are checked, after rowCount was capped at visibleCount. Each -1 entry
      // is a hidden row and is taken off both the shown rows and the item's count.
      for (int i = 0; i < rowCount; i++) {
        if (values[i] == -1) {
          hiddenCount++;
        }
      }
    }
    int shown = rowCount - hiddenCount;
    // Example: rowCount 12 capped to 10 with one -1 in the first ten values leaves shown 9 and an
    // item count of 11.
    this.items[itemIndex].count -= hiddenCount;
    switch (this.mode)
    {
    case 0: 
      this.visibleRows = shown;
      // Rows are centred horizontally; the text is drawn with anchor 17, which centres on this x.
      int rowX = this.viewport.x + RealSteelGame.centerX;
      int logoHeight = this.renderer.logoImage.getHeight();
      int listHeight = rowHeight * this.visibleRows + gap * (this.visibleRows - 1);
      // Centres the list in the space below the logo, leaving evenSpacing free at the bottom.
      // Example: screen 320, logo 100, spacing 8, list 92 gives 100 + (120 >> 1) = 160.
      int rowY = logoHeight + (RealSteelGame.screenHeight - logoHeight - evenSpacing - listHeight >> 1);
      // paintItem also reads skipSlide and leaves slideOffset and rowSpread alone while it is set.
      GameConfig.skipSlide = true;
      // Rows either appear in place or slide in from the bottom of the screen
      if (GameConfig.skipSlide)
      {
        this.slideOffset = 0;
        GameConfig.rowSpread = 0;
      }
      else
      {
        this.slideOffset = (RealSteelGame.screenHeight - rowY);
        slideStep = (RealSteelGame.screenHeight - rowY) / 8;
      }
      // Each shown row gets the next y down, one row height plus one gap apart; the slot and the
      // cell of the same window position share the position.
      for (int row = 0; row < shown; row++)
      {
        this.slots[row].x = rowX;
        this.slots[row].y = rowY;
        this.cells[row].x = this.slots[row].x;
        this.cells[row].y = this.slots[row].y;
        rowY += rowHeight + gap;
      }
    }
  }
  
  /**
   * Replaces the shared slots with one menu's entries and stores that menu's label, overlay,
   * default and parent. Each values entry is a text id, with -1 meaning no entry; the window is
   * cleared, so setRowValues must run before the rows draw again.
   */
  public final void setRowData(int itemIndex, int[] values, int[] secondaryValues, int labelId, int unused, int entryCount, int defaultValue, int parentMenu, int overlayId, int overlayArg)
  {
    if ((itemIndex < 0) || (itemIndex >= this.itemCount)) {
      return;
    }
    // Every slot is reset so entries of the previously shown menu do not linger past the new
    // count.
    clearVisible();
    for (int i = 0; i < this.slotCount; i++) {
      this.slots[i].reset();
    }
    this.items[itemIndex].labelId = labelId;
    this.items[itemIndex].overlayId = overlayId;
    this.items[itemIndex].overlayArg = overlayArg;
    // The selection is kept only while it lies inside the new entryCount; otherwise it returns
    // to the first entry.
    if ((this.items[itemIndex].selected < 0) || (this.items[itemIndex].selected >= entryCount)) {
      this.items[itemIndex].selected = 0;
    }
    int skipped = 0;
    if (values != null)
    {
      int slotIndex = 0;
      for (int i = 0; i < entryCount; i++) {
        if (values[i] != -1)
        {
          // Non -1 entries are packed into consecutive slots, and a -1 source entry takes no slot.
          // Example: values = {5, -1, 7} with entryCount = 3 gives slots 5 and 7 and a count of 2. secondaryValues is
          // indexed by source position, so its values stay paired with their values entries.
          this.slots[slotIndex].value = values[i];
          if ((secondaryValues != null) && (i < secondaryValues.length)) {
            this.slots[slotIndex].secondaryValue = secondaryValues[i];
          }
          slotIndex++;
          // Once the slots are full, later entries keep overwriting the last slot, so the last
          // slot holds the last non -1 value.
          if (slotIndex >= this.slots.length) {
            slotIndex = this.slots.length - 1;
          }
        }
        else
        {
          skipped++;
        }
      }
    }
    else {
      // With no values every slot becomes -2; the paint methods draw no rows when slot 0 is -2 and
      // has no text.
      for (int i = this.slotCount - 1; i >= 0; i--) {
        this.slots[i].value = -2;
      }
    }
    if (values != null) {
      // count is the number of non -1 values among the first entryCount, matching the packed slots
      // while they fit.
      this.items[itemIndex].count = (entryCount - skipped);
    } else {
      this.items[itemIndex].count = 0;
    }
    this.items[itemIndex].defaultValue = defaultValue;
    this.items[itemIndex].parentMenu = parentMenu;
  }
  
  public final void selectNext(int itemIndex)
  {
    // Moves the selection down one entry, scrolling the window when needed, and wraps to the first
    // entry after the last.
    if (this.mode == 0) {
      if (this.items[itemIndex].selected < this.items[itemIndex].count - 1)
      {
        this.items[itemIndex].selected++;
        if (this.items[itemIndex].selected > this.visibleIndices[(this.visibleRows - 1)])
        {
          // The window shifts so the selection sits at the last laid-out position. Example:
          // visibleRows 4 and window 0..3, moving to 4 gives first 1 and window 1, 2, 3, 4;
          // positions past count get -1.
          int first = this.items[itemIndex].selected - (this.visibleRows - 1);
          for (int i = 0; i < this.visibleCount; i++)
          {
            if (first + i < this.items[itemIndex].count) {
              this.visibleIndices[i] = first + i;
            } else {
              this.visibleIndices[i] = -1;
            }
          }
        }
      }
      else
      {
        // Wrapping to the top refills the window from slot 0, but only when the menu has entries.
        this.items[itemIndex].selected = 0;
        if (this.items[itemIndex].count > 0) {
          fillVisibleIndices();
        }
      }
    }
  }
  
  public final void selectPrevious(int itemIndex)
  {
    // Moves the selection up one entry, scrolling the window when needed, and wraps to the last
    // entry from the first.
    if (this.mode == 0) {
      if (this.items[itemIndex].selected > 0)
      {
        this.items[itemIndex].selected--;
        if (this.items[itemIndex].selected < this.visibleIndices[0])
        {
          // Scrolling up puts the new selection at the top of the window and the following entries
          // below it.
          int first = this.items[itemIndex].selected;
          for (int i = 0; i < this.visibleCount; i++)
          {
            if (first + i < this.items[itemIndex].count) {
              this.visibleIndices[i] = first + i;
            } else {
              this.visibleIndices[i] = -1;
            }
          }
        }
      }
      else if (this.items[itemIndex].count > 1)
      {
        this.items[itemIndex].selected = this.items[itemIndex].count - 1;
        // The window only moves when the last entry lies past the first screen. Example: count 7
        // and visibleRows 4 selects 6 and shows 3, 4, 5, 6.
        if (this.items[itemIndex].selected > this.visibleRows - 1)
        {
          int entry = this.items[itemIndex].selected;
          // The window is filled backwards from the selection across all visibleRows positions,
          // so the last position holds the selection.
          for (int i = this.visibleRows - 1; i >= 0; i--) {
            this.visibleIndices[i] = entry--;
          }
        }
      }
    }
  }
  
  public final boolean hasParent(int itemIndex) {
    return this.items[itemIndex].parentMenu != -1;
  }
  
  public final boolean hasSecondaryValue(int itemIndex, int slotIndex) {
    // True when getValue would return something other than -1.
    return (this.slots[slotIndex].secondaryValue != -1) || (this.items[itemIndex].defaultValue != -1);
  }
  
  public final int getValue(int itemIndex, int slotIndex) {
    // Prefers the slot's own secondary value, then the item's default, else -1. Example: slot -1
    // with default 3 returns 3; slot 5 returns 5 whatever the default.
    return this.slots[slotIndex].secondaryValue != -1 ? this.slots[slotIndex].secondaryValue : this.items[itemIndex].defaultValue != -1 ? this.items[itemIndex].defaultValue : -1;
  }
  
  public final int getParent(int itemIndex) {
    // Both branches yield parentMenu, so this returns the stored parent or -1 when none was set.
    return this.items[itemIndex].parentMenu != -1 ? this.items[itemIndex].parentMenu : -1;
  }
  
  public final void paintRow(Graphics graphics, int itemIndex)
  {
    // The background is drawn before the -1 check, so even an empty menu id clears the screen.
    RealSteelGame.paintBackground(graphics);
    if (itemIndex == -1)
    {
      return;
    }
    // Menu 2 shows its title centred just above the viewport and scrolling text below; the clip is
    // reset afterwards for the soft keys.
    if (itemIndex == 2)
    {
      if (this.items[itemIndex].labelId != -1)
      {
        this.renderer.textRenderer.setFont(RealSteelGame.fontSprites);
        int titleWidth = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(this.items[itemIndex].labelId).toUpperCase());
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(this.items[itemIndex].labelId).toUpperCase(), RealSteelGame.centerX - (titleWidth >> 1), this.viewport.y - 2, 20);
      }
      this.renderer.scrollText.paint(graphics, this.viewport.y + (GameConfig.spacing << 1));
      graphics.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
    }
    else if (itemIndex == 3)
    {
      this.renderer.textRenderer.setFont(RealSteelGame.sprites2);
      RealSteelGame.layoutHelper.draw(graphics, 0, infoY, 17);
    }
    else
    {
      this.renderer.paintLogo(graphics);
      int rowsToDraw = this.visibleRows;
      // A slot 0 of -2 with no text means setRowData got no values, so no rows are drawn.
      if ((this.slots[0].value == -2) && (this.slots[0].text == null)) {
        rowsToDraw = 0;
      }
      // Drawing stops at the first empty window position or at a slot whose value is -1, whichever
      // comes first.
      for (int row = 0; (row < rowsToDraw) && (this.visibleIndices[row] != -1) && (this.slots[this.visibleIndices[row]].value != -1); row++)
      {
        int slotIndex = this.visibleIndices[row];
        // The selection bar is matched by slot index, while the pressed strip below is matched by
        // window row; the two agree while the window starts at slot 0.
        if (Controller.selectedIndex == slotIndex)
        {
          // Input code 27 held switches the selected row to the sprites2 font; otherwise sprites1
          // is used.
          if (Controller.isPressed(27)) {
            this.renderer.textRenderer.setFont(RealSteelGame.sprites2);
          } else {
            this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
          }
          int textOffset;
          // Vertical shift that lines the strip up with the text: half the row height minus half
          // the width of 'R', made even. Example: 10 - (7 >> 1) = 7, decremented to 6.
          if ((textOffset = GameConfig.rowHalfHeight - (this.renderer.textRenderer.textWidth('R') >> 1)) % 2 != 0) {
            textOffset--;
          }
          // The bar width comes from text 67, not from the row label, so the bar is the same width
          // on every row; odd widths are rounded up.
          this.textWidth = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(67).toUpperCase());
          if (this.textWidth % 2 != 0) {
            this.textWidth += 1;
          }
          int barX = RealSteelGame.centerX - (this.textWidth >> 1);
          // The bar is a left cap ending at barX, middle tiles repeated until they cover
          // textWidth, and a right cap at barX + textWidth.
          RealSteelGame.menuSprites[0].draw(graphics, barX - RealSteelGame.menuSprites[0].width, this.cells[row].y - textOffset, 0);
          for (int dx = 0; dx < this.textWidth; dx += RealSteelGame.menuSprites[1].width) {
            RealSteelGame.menuSprites[1].draw(graphics, barX + dx, this.cells[row].y - textOffset, 0);
          }
          RealSteelGame.menuSprites[2].draw(graphics, barX + this.textWidth, this.cells[row].y - textOffset, 0);
        }
        else 
        {
          this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
        }
        // Together with the two checks below, only slots holding a real text id (neither -1 nor
        // -2) get a strip and label.
        if ((this.slots[slotIndex].value != -2) || (this.slots[slotIndex].text == null))
        {
          if (this.slots[slotIndex].value != -1)
          {
            if (this.slots[slotIndex].value != -2)
            {
              String label = RealSteelGame.textTable.get(this.slots[slotIndex].value);
              int textOffset;
              if ((textOffset = GameConfig.rowHalfHeight - (this.renderer.textRenderer.textWidth('R') >> 1)) % 2 != 0) {
                textOffset--;
              }
              // Theme 0 uses strip sprites 0 to 2 and pressed sprites 3 to 5, theme 1 uses 6 to 8
              // and 9 to 11, theme 2 uses 12 to 14 and 15 to 17; any other theme draws the label
              // without a strip.
              switch (RealSteelGame.themeIndex)
              {
              case 0: 
                for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[1].width) {
                  RealSteelGame.mainSprites[1].draw(graphics, tileX + GameConfig.marginX, this.cells[row].y - textOffset, 0);
                }
                RealSteelGame.mainSprites[0].draw(graphics, GameConfig.marginX, this.cells[row].y - textOffset, 0);
                RealSteelGame.mainSprites[2].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[row].y - textOffset, 0);
                // While code 27 is held, the pressed strip is drawn over the normal strip of the
                // selected row.
                if ((row == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[4].width) {
                    RealSteelGame.mainSprites[4].draw(graphics, tileX + GameConfig.marginX, this.cells[Controller.selectedIndex].y - textOffset, 0);
                  }
                  RealSteelGame.mainSprites[3].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y - textOffset, 0);
                  RealSteelGame.mainSprites[5].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y - textOffset, 0);
                }
                break;
              case 1: 
                for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[7].width) {
                  RealSteelGame.mainSprites[7].draw(graphics, tileX + GameConfig.marginX, this.cells[row].y - textOffset, 0);
                }
                RealSteelGame.mainSprites[6].draw(graphics, GameConfig.marginX, this.cells[row].y - textOffset, 0);
                RealSteelGame.mainSprites[8].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[row].y - textOffset, 0);
                if ((row == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[10].width) {
                    RealSteelGame.mainSprites[10].draw(graphics, tileX + GameConfig.marginX, this.cells[Controller.selectedIndex].y - textOffset, 0);
                  }
                  RealSteelGame.mainSprites[9].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y - textOffset, 0);
                  RealSteelGame.mainSprites[11].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y - textOffset, 0);
                }
                break;
              case 2: 
                for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[13].width) {
                  RealSteelGame.mainSprites[13].draw(graphics, tileX + GameConfig.marginX, this.cells[row].y - textOffset, 0);
                }
                RealSteelGame.mainSprites[12].draw(graphics, GameConfig.marginX, this.cells[row].y - textOffset, 0);
                RealSteelGame.mainSprites[14].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[row].y - textOffset, 0);
                if ((row == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[16].width) {
                    RealSteelGame.mainSprites[16].draw(graphics, tileX + GameConfig.marginX, this.cells[Controller.selectedIndex].y - textOffset, 0);
                  }
                  RealSteelGame.mainSprites[15].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y - textOffset, 0);
                  RealSteelGame.mainSprites[17].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y - textOffset, 0);
                }
                break;
              }
              graphics.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
              this.renderer.textRenderer.drawText(graphics, label.toUpperCase(), this.cells[row].x, this.cells[row].y, 17);
            }
          }
        }
      }
    }
    // Soft keys are drawn for every menu id other than -1, using the item's overlay id and
    // argument.
    this.owner.drawSoftKeys(this.items[itemIndex].overlayId, this.items[itemIndex].overlayArg, graphics);
  }
  
  public final void paintItem(Graphics graphics, int itemIndex)
  {
    if (itemIndex == -1)
    {
      return;
    }
    // menuData is told the current menu before any of its painters run.
    this.renderer.menuData.currentMenu = itemIndex;
    if (itemIndex == 24)
    {
      this.renderer.menuData.paintPage(graphics);
    }
    else if ((itemIndex == 7) || (itemIndex == 8) || (itemIndex == 5) || (itemIndex == 12) || (itemIndex == 19))
    {
      RealSteelGame.paintBackground(graphics);
      if (this.items[itemIndex].labelId != -1)
      {
        this.renderer.textRenderer.setFont(RealSteelGame.fontSprites);
        int titleWidth = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(this.items[itemIndex].labelId).toUpperCase());
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(this.items[itemIndex].labelId).toUpperCase(), RealSteelGame.centerX - (titleWidth >> 1), this.viewport.y - 2, 20);
      }
      // Caps viewport.y so the scrolling text starts no lower than maxTextY; the change persists
      // in the viewport.
      if (this.viewport.y > GameConfig.maxTextY) {
        this.viewport.y = GameConfig.maxTextY;
      }
      this.renderer.scrollText.paint(graphics, this.viewport.y + (GameConfig.spacing << 1));
      graphics.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
      // cheatMessageTimer counts paints up to 20. Once it is set below 20, the cheat message shows until it
      // climbs back; starting from 0, that is 19 paints.
      this.cheatMessageTimer += 1;
      if (this.cheatMessageTimer >= 20) {
        this.cheatMessageTimer = 20;
      }
      if ((itemIndex == 7) && (this.cheatMessageTimer < 20))
      {
        String message;
        // The message reports the current autoPlay flag.
        if (GameConfig.autoPlay) {
          message = "Cheat Activated.";
        } else {
          message = "Cheat Deactivated.";
        }
        this.renderer.textRenderer.setFont(RealSteelGame.sprites3);
        // Frame sized from the message plus padding. Example: spacing 8 and text width 100 give a
        // 116 by 24 frame; themes other than 0 to 2 get no frame.
        int frameWidth = this.renderer.textRenderer.textWidth(message) + (GameConfig.spacing << 1);
        int frameHeight = GameConfig.spacing * 3;
        if (RealSteelGame.themeIndex == 0) {
          RealSteelGame.paintFrame(graphics, frameWidth, frameHeight, Palette.frameTheme0);
        } else if (RealSteelGame.themeIndex == 1) {
          RealSteelGame.paintFrame(graphics, frameWidth, frameHeight, Palette.frameTheme1);
        } else if (RealSteelGame.themeIndex == 2) {
          RealSteelGame.paintFrame(graphics, frameWidth, frameHeight, Palette.frameTheme2);
        }
        // The message is centred horizontally and vertically on the screen centre using half the
        // line height.
        this.renderer.textRenderer.drawText(graphics, message, RealSteelGame.centerX, RealSteelGame.centerY - (this.renderer.textRenderer.lineHeight() >> 1), 17);
      }
    }
    else if (itemIndex == 3)
    {
      this.renderer.menuData.paintRows(graphics);
    }
    else if (itemIndex == 4)
    {
      this.renderer.menuData.paintPuzzleList(graphics);
    }
    else if (itemIndex == 10)
    {
      this.renderer.menuData.paintStats(graphics);
    }
    else if (itemIndex == 13)
    {
      this.renderer.paintTextWithDots(graphics);
    }
    else if (itemIndex == 17)
    {
      this.renderer.paintCredits(graphics);
    }
    else if (itemIndex == 15)
    {
      this.renderer.paintTextWithButton(graphics);
    }
    else if (itemIndex == 14)
    {
      this.renderer.paintOptions(graphics);
    }
    else if (itemIndex == 18)
    {
      this.renderer.paintHelp(graphics);
    }
    else if ((itemIndex == 21) || (itemIndex == 22) || (itemIndex == 25) || (itemIndex == 9))
    {
      this.renderer.menuData.paintHelp(graphics);
    }
    else if (itemIndex == 9)
    {
      this.renderer.textRenderer.setFont(RealSteelGame.sprites2);
      RealSteelGame.layoutHelper.draw(graphics, 0, infoY, 17);
    }
    else
    {
      // Default case: a menu list drawn over the logo background, with slide-in offsets applied to
      // every row.
      this.renderer.paintBackgroundLogo(graphics);
      // The current selection is stored every paint so it can be reused as the default page.
      GameConfig.defaultPage = this.items[itemIndex].selected;
      int rowsToDraw = this.visibleRows;
      if ((this.slots[0].value == -2) && (this.slots[0].text == null)) {
        rowsToDraw = 0;
      }
      int textOffset = 0;
      for (int row = 0; (row < rowsToDraw) && (this.visibleIndices[row] != -1) && (this.slots[this.visibleIndices[row]].value != -1); row++)
      {
        int slotIndex = this.visibleIndices[row];
        if (Controller.selectedIndex == slotIndex)
        {
          if (Controller.isPressed(27)) {
            this.renderer.textRenderer.setFont(RealSteelGame.sprites2);
          } else {
            this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
          }
          // The bar width depends on the menu: text 38 for menu 1, the price string for menu 11,
          // text 66 otherwise.
          if (itemIndex == 1)
          {
            this.textWidth = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(38).toUpperCase());
          }
          else if (itemIndex == 11)
          {
            // Item 11's selection bar is sized to text 59 joined with the MIDlet's "price"
            // property. The same string is cached in priceText for row 0's label.
            this.priceText = (RealSteelGame.textTable.get(59) + " " + RealSteelMIDlet.instance.getAppProperty("price"));
            this.textWidth = this.renderer.textRenderer.textWidth(this.priceText);
          }
          else
          {
            this.textWidth = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(66).toUpperCase());
          }
          // Odd widths are rounded down here, unlike paintRow, which rounds up.
          if (this.textWidth % 2 != 0) {
            this.textWidth -= 1;
          }
          int barX = RealSteelGame.centerX - (this.textWidth >> 1);
          // Each bar piece adds row * rowSpread and slideOffset to the cell y, so the bar moves
          // with its row during the slide. Example: y 150, row 2, rowSpread 10, slideOffset 40
          // draws at 210.
          RealSteelGame.menuSprites[0].draw(graphics, barX - RealSteelGame.menuSprites[0].width, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
          for (int dx = 0; dx < this.textWidth; dx += RealSteelGame.menuSprites[1].width) {
            RealSteelGame.menuSprites[1].draw(graphics, barX + dx, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
          }
          RealSteelGame.menuSprites[2].draw(graphics, barX + this.textWidth, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
        }
        else
        {
          this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
        }
        if ((this.slots[slotIndex].value != -2) || (this.slots[slotIndex].text == null)) {
          if (this.slots[slotIndex].value != -1)
          {
            if (this.slots[slotIndex].value != -2)
            {
              String label;
              // Menu 11's first row shows the price string instead of its slot's text id.
              if ((itemIndex == 11) && (row == 0))
              {
                // priceText is built here only if the bar branch has not built it yet. Once set, it is
                // reused.
                if (this.priceText == null) {
                  this.priceText = (RealSteelGame.textTable.get(59) + " " + RealSteelMIDlet.instance.getAppProperty("price"));
                }
                label = this.priceText.toUpperCase();
              }
              else
              {
                label = RealSteelGame.textTable.get(this.slots[slotIndex].value);
              }
              // textOffset keeps the value from the last drawn row for the hint arrows below. It stays 0
              // when no row was drawn.
              if ((textOffset = GameConfig.rowHalfHeight - (this.renderer.textRenderer.textWidth('R') >> 1)) % 2 != 0) {
                textOffset--;
              }
              switch (RealSteelGame.themeIndex)
              {
              case 0: 
                for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[1].width) {
                  RealSteelGame.mainSprites[1].draw(graphics, tileX + GameConfig.marginX, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
                }
                RealSteelGame.mainSprites[0].draw(graphics, GameConfig.marginX, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
                RealSteelGame.mainSprites[2].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
                if ((row == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[4].width) {
                    RealSteelGame.mainSprites[4].draw(graphics, tileX + GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  }
                  RealSteelGame.mainSprites[3].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  RealSteelGame.mainSprites[5].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                }
                break;
              case 1: 
                for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[7].width) {
                  RealSteelGame.mainSprites[7].draw(graphics, tileX + GameConfig.marginX, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
                }
                RealSteelGame.mainSprites[6].draw(graphics, GameConfig.marginX, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
                RealSteelGame.mainSprites[8].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
                if ((row == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[10].width) {
                    RealSteelGame.mainSprites[10].draw(graphics, tileX + GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  }
                  RealSteelGame.mainSprites[9].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  RealSteelGame.mainSprites[11].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                }
                break;
              case 2: 
                for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[13].width) {
                  RealSteelGame.mainSprites[13].draw(graphics, tileX + GameConfig.marginX, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
                }
                RealSteelGame.mainSprites[12].draw(graphics, GameConfig.marginX, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
                RealSteelGame.mainSprites[14].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[row].y + row * GameConfig.rowSpread + this.slideOffset, 0);
                if ((row == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int tileX = GameConfig.marginX; tileX <= GameConfig.stripEndX; tileX += RealSteelGame.mainSprites[16].width) {
                    RealSteelGame.mainSprites[16].draw(graphics, tileX + GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  }
                  RealSteelGame.mainSprites[15].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  RealSteelGame.mainSprites[17].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                }
                break;
              }
              graphics.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
              // Unlike paintRow, here the strip sits at the cell y and the text is pushed down by
              // textOffset.
              this.renderer.textRenderer.drawText(graphics, label.toUpperCase(), this.cells[row].x, this.cells[row].y + textOffset + row * GameConfig.rowSpread + this.slideOffset, 17);
            }
          }
        }
      }
      // Blinking arrows on both sides of the second row once the list has settled
      if ((RealSteelMIDlet.upsellEnabled) && (itemIndex == 0) && (this.slideOffset == 0) && (GameConfig.rowSpread == 0))
      {
        // The arrow span is the width of text 66 less 12, and each arrow sits 30 pixels beyond its
        // half. Example: width 112 gives span 100, left arrow at centre - 80 and right arrow at
        // centre + 79.
        int arrowSpan = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(66).toUpperCase());
        arrowSpan -= 12;
        int leftX = RealSteelGame.centerX - (arrowSpan >> 1);
        leftX -= 30;
        // Both arrows are drawn level with the middle of the second row, using the last row's text
        // offset.
        int leftY = this.cells[1].y + textOffset + 1 * GameConfig.rowSpread + this.slideOffset + 6;
        leftY -= 1;
        int rightY = this.cells[1].y + textOffset + 1 * GameConfig.rowSpread + this.slideOffset + 6;
        rightY -= 1;
        int rightX = RealSteelGame.centerX + (arrowSpan >> 1);
        rightX += 30;
        rightX -= 1;
        // blinkFrame cycles through 0 to 8, so the arrows appear on three of every nine paints.
        if (renderer.blinkFrame < 8) {
          renderer.blinkFrame = renderer.blinkFrame + 1;
        } else {
          renderer.blinkFrame = 0;
        }
        if (renderer.blinkFrame <= 2)
        {
          // 16777215 is white in RGB. Each arrow is six one-pixel columns of heights 11, 9, 7, 5,
          // 3 and 1, tapering outward to a point.
          graphics.setColor(16777215);
          graphics.fillRect(leftX, leftY - 5, 1, 11);
          graphics.fillRect(leftX - 1, leftY - 4, 1, 9);
          graphics.fillRect(leftX - 2, leftY - 3, 1, 7);
          graphics.fillRect(leftX - 3, leftY - 2, 1, 5);
          graphics.fillRect(leftX - 4, leftY - 1, 1, 3);
          graphics.fillRect(leftX - 5, leftY, 1, 1);
          graphics.setColor(16777215);
          graphics.fillRect(rightX + 5, rightY, 1, 1);
          graphics.fillRect(rightX + 4, rightY - 1, 1, 3);
          graphics.fillRect(rightX + 3, rightY - 2, 1, 5);
          graphics.fillRect(rightX + 2, rightY - 3, 1, 7);
          graphics.fillRect(rightX + 1, rightY - 4, 1, 9);
          graphics.fillRect(rightX + 0, rightY - 5, 1, 11);
        }
      }
      // The slide first lowers slideOffset by slideStep each paint, clamped at 0; only then does
      // rowSpread shrink by 5 per paint. Example: offset 160 with step 20 settles in eight paints.
      if (!GameConfig.skipSlide) {
        if (this.slideOffset > 0)
        {
          this.slideOffset -= slideStep;
          if (this.slideOffset < 0) {
            this.slideOffset = 0;
          }
        }
        else if (GameConfig.rowSpread > 0)
        {
          GameConfig.rowSpread -= 5;
        }
      }
    }
    // Menus 3, 4, 13, 14, 15, 17 and 18 get no soft keys from this method.
    if ((itemIndex != 4) && (itemIndex != 3) && (itemIndex != 13) && (itemIndex != 15) && (itemIndex != 17) && (itemIndex != 18) && (itemIndex != 14)) {
      this.owner.drawSoftKeys(this.items[itemIndex].overlayId, this.items[itemIndex].overlayArg, graphics);
    }
  }
  
  public final void setVisibleCount(int count)
  {
    // Counts above 10 are ignored because the window arrays have ten positions; allocate resets
    // the count to 10, so this must follow allocate.
    if (count <= 10) {
      this.visibleCount = count;
    }
  }
  
  public final void setMode(int mode)
  {
    // Values outside 0 and 1 leave the mode unchanged.
    if ((mode < 2) && (mode >= 0)) {
      this.mode = mode;
    }
  }
  
  public final void allocate(int slotCount, int itemCount)
  {
    // A zero count leaves the existing arrays and state untouched.
    if ((slotCount == 0) || (itemCount == 0)) {
      return;
    }
    // Runs while slotCount and itemCount still hold the old sizes, which clearSlots uses to walk
    // the old arrays.
    clearSlots();
    this.viewport = new Panel();
    this.visibleCount = 10;
    this.visibleIndices = new int[this.visibleCount];
    this.cells = new MenuCell[this.visibleCount];
    for (int i = this.visibleCount - 1; i >= 0; i--) {
      this.cells[i] = new MenuCell();
    }
    this.slotCount = slotCount;
    this.slots = new Slot[this.slotCount];
    for (int i = this.slotCount - 1; i >= 0; i--) {
      this.slots[i] = new Slot();
    }
    this.itemCount = itemCount;
    this.items = new Item[this.itemCount];
    for (int i = this.itemCount - 1; i >= 0; i--) {
      this.items[i] = new Item();
    }
    // Resets window, slots and items to their defaults, leaving visibleRows at 0 until
    // setRowValues runs.
    refresh();
  }
  
  /**
   * One row entry. value is a text id, -1 for no entry (stops drawing) or -2 for a row with no
   * text id; secondaryValue is the row's own result for getValue.
   */
  static class Slot
  {
    public String text = null;
    public int value;
    public int secondaryValue;
    public int x;
    public int y;
    
    public Slot() {
      reset();
    }
    
    public final void reset()
    {
      if (this.text != null) {
        this.text = null;
      }
      // -1 in value and secondaryValue marks the slot empty for both painting and getValue.
      this.value = -1;
      this.secondaryValue = -1;
      this.x = 0;
      this.y = 0;
    }
  }
  
  /**
   * State of one menu: current selection, number of entries, fallback value, parent menu, title
   * text id and soft-key overlay.
   */
  static class Item
  {
    public int selected;
    public int count;
    public int defaultValue;
    public int parentMenu;
    public int labelId;
    public int overlayArg;
    public int overlayId;
    
    public Item()
    {
      reset();
    }
    
    public final void reset()
    {
      this.selected = 0;
      this.count = 0;
      // -1 in each of these fields means the menu has none: no default, no parent, no title and no
      // overlay.
      this.defaultValue = -1;
      this.parentMenu = -1;
      this.labelId = -1;
      this.overlayArg = -1;
      this.overlayId = -1;
    }
  }
}
