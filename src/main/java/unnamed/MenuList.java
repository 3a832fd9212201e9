package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.RealSteelMIDlet;

/**
 * Vertical menu list. slots hold row entries, items hold per-screen state, and visibleIndices maps
 * each on-screen row position to a slot index, with -1 for none. Rows are drawn at cells, whose
 * positions setRowValues copies from slots.
 */
public final class MenuList
{    
  public Slot[] slots;
  public Item[] items;
  public int visibleCount;
  public int[] visibleIndices;
  public MenuCell[] cells;
  public int mode;
  public int slotCount;
  public int itemCount;
  public int visibleRows;
  public Panel viewport;
  public GameConfig owner;
  public int scale;
  public RealSteelGame renderer = RealSteelGame.instance;
  public static int infoY;
  public int slideOffset;
  public static int slideStep;
  public int textWidth;
  /**
   * At 20 the cheat message is hidden.
   */
  public int counter = 20;
  public String text1;
  
  public MenuList(GameConfig owner)
  {
    this.owner = owner;
    this.slots = null;
    this.items = null;
    this.visibleIndices = null;
    this.cells = null;
    this.mode = 0;
    this.visibleCount = 10;
    // Scale is a right shift applied to the spacing to get the row gap, so shorter screens get
    // tighter rows. Over 220 pixels tall uses 1, 161 to 220 uses 2, and 160 or less uses 4.
    if (RealSteelGame.screenHeight > 220) {
      this.scale = 1;
    } else if ((RealSteelGame.screenHeight <= 220) && (RealSteelGame.screenHeight > 160)) {
      this.scale = 2;
    } else {
      this.scale = 4;
    }
    // Example: width 240 and marginX 5 give stripEndX 220. The row strips tile up to this point.
    GameConfig.stripEndX = (RealSteelGame.screenWidth - (GameConfig.marginX << 2));
    refresh();
  }
  
  /**
   * Drops every array so allocate can build fresh ones. The loops use visibleCount and slotCount,
   * so these must still match the array lengths.
   */
  private void clearSlots()
  {
    if (this.visibleIndices != null) {
      this.visibleIndices = null;
    }
    if (this.cells != null)
    {
      for (int a1 = this.visibleCount - 1; a1 >= 0; a1--) {
        this.cells[a1] = null;
      }
      this.cells = null;
    }
    if (this.slots != null)
    {
      for (int a1 = this.slotCount - 1; a1 >= 0; a1--) {
        if (this.slots[a1] != null) {
          this.slots[a1] = null;
        }
      }
      this.slots = null;
    }
    if (this.items != null)
    {
      for (int a1 = this.itemCount - 1; a1 >= 0; a1--) {
        if (this.items[a1] != null) {
          this.items[a1] = null;
        }
      }
      this.items = null;
    }
  }
  
  /**
   * Returns the list to its empty state by clearing the window and cells and resetting every slot
   * and item. Before allocate, only visibleRows changes.
   */
  private void refresh()
  {
    if (this.visibleIndices != null) {
      clearVisible();
    }
    this.visibleRows = 0;
    if (this.slots != null) {
      for (int a1 = this.slotCount - 1; a1 >= 0; a1--) {
        this.slots[a1].reset();
      }
    }
    if (this.items != null) {
      for (int a1 = this.itemCount - 1; a1 >= 0; a1--) {
        this.items[a1].reset();
      }
    }
  }
  
  /**
   * Needs cells whenever visibleIndices exists; allocate creates both together.
   */
  private void clearVisible()
  {
    for (int a1 = this.visibleCount - 1; a1 >= 0; a1--)
    {
      this.visibleIndices[a1] = -1;
      this.cells[a1].setPosition(-1, -1);
    }
    this.visibleRows = 0;
  }
  
  /**
   * Shows slots from 0 upward. Positions past min(visibleCount, slotCount) keep their old values.
   */
  private void fillVisibleIndices()
  {
    for (int a1 = 0; (a1 < this.visibleCount) && (a1 < this.slotCount); a1++) {
      this.visibleIndices[a1] = a1;
    }
  }
  
  /**
   * Sizes the viewport for a1 rows, capped at visibleCount, across the full width and centred
   * below the logo.
   */
  public final void layout(int a1)
  {
    this.viewport.reset();
    if (a1 > this.visibleCount) {
      a1 = this.visibleCount;
    }
    byte c2 = GameConfig.spacing;
    int a2;
    if ((a2 = GameConfig.rowHalfHeight << 1) % 2 != 0) {
      a2++;
    }
    // With spacing 8 the gap is 4, 2 or 0 for scales 1, 2 and 4.
    int a3 = c2 >> this.scale;
    int a4;
    if ((a4 = GameConfig.spacing) % 2 != 0) {
      a4--;
    }
    int a5;
    if ((a5 = a4 * 2) % 2 != 0) {
      a5--;
    }
    this.viewport.x = 0;
    this.viewport.width = RealSteelGame.screenWidth;
    this.viewport.height = (a1 * a2 + (a1 - 1) * a3);
    if (this.viewport.height % 2 != 0) {
      this.viewport.height -= 1;
    }
    int a6 = 0;
    int a7 = this.renderer.logoImage.getHeight();
    // Shift binds looser than subtraction, so the whole leftover height is halved and the list is
    // centred below the logo, less twice the even spacing. Example: screen 320, logo 60, spacing
    // 8, 5 rows of 20 with gap 4: height 116, y = 60 + (320 - 60 - 16 - 116) / 2 = 124.
    this.viewport.y = (a7 + (RealSteelGame.screenHeight - a7 - a5 - this.viewport.height >> 1));
  }
  
  public final void setRowValues(int a1, int[] a2, int a3)
  {
    // The window goes back to the top before rows are placed.
    fillVisibleIndices();
    // The raw count is stored before any check and lowered later by the hidden rows.
    this.items[a1].count = a3;
    if (a3 > this.visibleCount) {
      a3 = this.visibleCount;
    }
    // Nothing is placed for an out-of-range item, no rows, or more rows than slots.
    if ((a1 < 0) || (a1 >= this.itemCount) || (a3 <= 0) || (a3 > this.slotCount)) {
      return;
    }
    byte c2 = GameConfig.spacing;
    int rowHeight;
    if ((rowHeight = GameConfig.rowHalfHeight << 1) % 2 != 0) {
      rowHeight++;
    }
    int evenSpacing = GameConfig.spacing;
    if (evenSpacing % 2 != 0) {
      evenSpacing--;
    }
    int gap = c2 >> this.scale;
    int a5 = 0;
    int a6 = 0;
    int a7 = 0;
    if (a2 != null) {
      // Only the first a3 entries are checked, after a3 was capped at visibleCount. Each -1 entry
      // is a hidden row and is taken off both the shown rows and the item's count.
      for (int a8 = 0; a8 < a3; a8++) {
        if (a2[a8] == -1) {
          a7++;
        }
      }
    }
    int shown = a3 - a7;
    this.items[a1].count -= a7;
    switch (this.mode)
    {
    case 0: 
      this.visibleRows = shown;
      int a9 = this.viewport.x + RealSteelGame.centerX;
      int a10 = 0;
      int a13 = this.renderer.logoImage.getHeight();
      int listHeight = rowHeight * this.visibleRows + gap * (this.visibleRows - 1);
      // Same centring as layout, but the even spacing is subtracted once rather than twice.
      // Example: screen 320, logo 60, spacing 8, 4 rows of 20 with gap 4: list 92, first row y =
      // 60 + (320 - 60 - 8 - 92) / 2 = 140.
      int a12 = a13 + (RealSteelGame.screenHeight - a13 - evenSpacing - listHeight >> 1);
      // With this flag set, rows always start in place with no slide offset or spread. paintItem
      // animates only while the flag is false.
      GameConfig.skipSlide = true;
      // Rows either appear in place or slide in from the bottom of the screen
      if (GameConfig.skipSlide)
      {
        this.slideOffset = 0;
        GameConfig.rowSpread = 0;
      }
      else
      {
        this.slideOffset = (RealSteelGame.screenHeight - a12);
        slideStep = (RealSteelGame.screenHeight - a12) / 8;
      }
      for (int a14 = 0; a14 < shown; a14++)
      {
        this.slots[a14].x = a9;
        this.slots[a14].y = a12;
        this.cells[a14].x = this.slots[a14].x;
        this.cells[a14].y = this.slots[a14].y;
        // Rows step by row height plus gap. For example, 20 + 4 puts rows at 140, 164, 188 and
        // 212.
        a12 += rowHeight + gap;
      }
    }
  }
  
  public final void setRowData(int a1, int[] a2, int[] a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10)
  {
    if ((a1 < 0) || (a1 >= this.itemCount)) {
      return;
    }
    // Visible rows and all slot contents are wiped before the new values are written, so nothing
    // from an earlier screen survives.
    clearVisible();
    for (int a11 = 0; a11 < this.slotCount; a11++) {
      this.slots[a11].reset();
    }
    Object a12 = null;
    this.items[a1].labelId = a4;
    this.items[a1].overlayId = a9;
    this.items[a1].overlayArg = a10;
    // The selection is kept only while it lies inside the new entry count a6; otherwise it returns
    // to the first entry.
    if ((this.items[a1].selected < 0) || (this.items[a1].selected >= a6)) {
      this.items[a1].selected = 0;
    }
    int skipped = 0;
    if (a2 != null)
    {
      int a13 = 0;
      for (int a11 = 0; a11 < a6; a11++) {
        if (a2[a11] != -1)
        {
          // Non -1 entries are packed into consecutive slots, and a -1 source entry takes no slot.
          // Example: a2 = {5, -1, 7} with a6 = 3 gives slots 5 and 7 and a count of 2. a3 is
          // indexed by source position, so its values stay paired with their a2 entries.
          this.slots[a13].value = a2[a11];
          if ((a3 != null) && (a11 < a3.length)) {
            this.slots[a13].secondaryValue = a3[a11];
          }
          a13++;
          // The write index stops at the last slot. Entries beyond the slot count all overwrite
          // that slot, while the count still includes them.
          if (a13 >= this.slots.length) {
            a13 = this.slots.length - 1;
          }
        }
        else
        {
          skipped++;
        }
      }
    }
    else {
      // With no values every slot becomes -2 and the count becomes 0. Painting treats slot 0
      // holding -2 with no text as an empty list.
      for (int a11 = this.slotCount - 1; a11 >= 0; a11--) {
        this.slots[a11].value = -2;
      }
    }
    if (a2 != null) {
      this.items[a1].count = (a6 - skipped);
    } else {
      this.items[a1].count = 0;
    }
    this.items[a1].defaultValue = a7;
    this.items[a1].imageId = a8;
  }
  
  public final void selectNext(int a1)
  {
    if (this.mode == 0) {
      if (this.items[a1].selected < this.items[a1].count - 1)
      {
        this.items[a1].selected++;
        // Requires visibleRows of at least 1.
        if (this.items[a1].selected > this.visibleIndices[(this.visibleRows - 1)])
        {
          // Scroll so the new selection sits on the last visible row. Example: with 4 visible
          // rows, moving to entry 4 makes the window 1 to 4. Positions past the count get -1,
          // which ends the paint loop.
          int a3 = this.items[a1].selected - (this.visibleRows - 1);
          for (int a2 = 0; a2 < this.visibleCount; a2++)
          {
            if (a3 + a2 < this.items[a1].count) {
              this.visibleIndices[a2] = a3 + a2;
            } else {
              this.visibleIndices[a2] = -1;
            }
          }
        }
      }
      else
      {
        // Past the last entry the selection wraps to the first, and the window returns to the top
        // if there is anything to show.
        this.items[a1].selected = 0;
        if (this.items[a1].count > 0) {
          fillVisibleIndices();
        }
      }
    }
  }
  
  public final void selectPrevious(int a1)
  {
    if (this.mode == 0) {
      if (this.items[a1].selected > 0)
      {
        this.items[a1].selected--;
        // Scrolling up puts the new selection on the first visible row.
        if (this.items[a1].selected < this.visibleIndices[0])
        {
          int a2 = this.items[a1].selected;
          for (int a3 = 0; a3 < this.visibleCount; a3++)
          {
            if (a2 + a3 < this.items[a1].count) {
              this.visibleIndices[a3] = a2 + a3;
            } else {
              this.visibleIndices[a3] = -1;
            }
          }
        }
      }
      else if (this.items[a1].count > 1)
      {
        // From the first entry, wrap to the last. With one entry or none, nothing changes.
        this.items[a1].selected = this.items[a1].count - 1;
        if (this.items[a1].selected > this.visibleRows - 1)
        {
          int a2 = this.items[a1].selected;
          // The window is filled backwards from the selection across all visibleRows positions,
          // so the last position holds the selection.
          for (int a3 = this.visibleRows - 1; a3 >= 0; a3--) {
            this.visibleIndices[a3] = a2--;
          }
        }
      }
    }
  }
  
  public final boolean hasImage(int a) {
    return this.items[a].imageId != -1;
  }
  
  public final boolean hasSecondaryValue(int a, int a1) {
    return (this.slots[a1].secondaryValue != -1) || (this.items[a].defaultValue != -1);
  }
  
  public final int getValue(int a, int a1) {
    // The per-slot secondary value wins over the item default, and -1 is returned when neither is
    // set. So hasSecondaryValue is true exactly when this returns something other than -1.
    return this.slots[a1].secondaryValue != -1 ? this.slots[a1].secondaryValue : this.items[a].defaultValue != -1 ? this.items[a].defaultValue : -1;
  }
  
  public final int getImage(int a) {
    return this.items[a].imageId != -1 ? this.items[a].imageId : -1;
  }
  
  /**
   * Item 2 paints its title and score, item 3 the info text, and any other item the row list.
   */
  public final void paintRow(Graphics graphics, int itemIndex)
  {
    RealSteelGame.paintBackground(graphics);
    if (itemIndex == -1)
    {
      return;
    }
    if (itemIndex == 2)
    {
      if (this.items[itemIndex].labelId != -1)
      {
        this.renderer.textRenderer.setFont(RealSteelGame.fontSprites);
        int a8 = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(this.items[itemIndex].labelId).toUpperCase().toString());
        // Anchor 20 is TOP | LEFT, so the title is centred by subtracting half its width.
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(this.items[itemIndex].labelId).toUpperCase(), RealSteelGame.centerX - (a8 >> 1), this.viewport.y - 2, 20);
      }
      this.renderer.scoreDisplay.paint(graphics, this.viewport.y + (GameConfig.spacing << 1));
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
      int a8 = this.visibleRows;
      // Slot 0 holding -2 with no text marks an empty list. No rows are drawn, but the overlay
      // still is.
      if ((this.slots[0].value == -2) && (this.slots[0].text == null)) {
        a8 = 0;
      }
      // Drawing stops at the first window position marked -1 or the first slot whose value is -1.
      for (int a9 = 0; (a9 < a8) && (this.visibleIndices[a9] != -1) && (this.slots[this.visibleIndices[a9]].value != -1); a9++)
      {
        int a3 = this.visibleIndices[a9];
        // The selection bar compares the selection with the slot index, while the pressed strip
        // below compares it with the row position. These agree only while the window starts at
        // slot 0.
        if (Controller.selectedIndex == a3)
        {
          if (Controller.isPressed(27)) {
            this.renderer.textRenderer.setFont(RealSteelGame.sprites2);
          } else {
            this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
          }
          int a10;
          // Half the row height less half the glyph width, rounded down to even. Example:
          // rowHalfHeight 10 and 'R' 7 wide give 10 - 3 = 7, which becomes 6.
          if ((a10 = GameConfig.rowHalfHeight - (this.renderer.textRenderer.textWidth('R') >> 1)) % 2 != 0) {
            a10--;
          }
          this.textWidth = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(67).toUpperCase().toString());
          if (this.textWidth % 2 != 0) {
            this.textWidth += 1;
          }
          int a5 = RealSteelGame.centerX - (this.textWidth >> 1);
          RealSteelGame.menuSprites[0].draw(graphics, a5 - RealSteelGame.menuSprites[0].width, this.cells[a9].y - a10, 0);
          // Middle tiles repeat until textWidth is covered, so the last tile may run past it under
          // the right cap.
          for (int a13 = 0; a13 < this.textWidth; a13 += RealSteelGame.menuSprites[1].width) {
            RealSteelGame.menuSprites[1].draw(graphics, a5 + a13, this.cells[a9].y - a10, 0);
          }
          RealSteelGame.menuSprites[2].draw(graphics, a5 + this.textWidth, this.cells[a9].y - a10, 0);
        }
        else 
        {
          this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
        }
        if ((this.slots[a3].value != -2) || (this.slots[a3].text == null))
        {
          if (this.slots[a3].value != -1)
          {
            if (this.slots[a3].value != -2)
            {
              String a7 = RealSteelGame.textTable.get(this.slots[a3].value);
              int a4;
              if ((a4 = GameConfig.rowHalfHeight - (this.renderer.textRenderer.textWidth('R') >> 1)) % 2 != 0) {
                a4--;
              }
              switch (RealSteelGame.themeIndex)
              {
              case 0: 
                // Tiles start at marginX, but each is drawn marginX further right, and the loop
                // runs while the start is at most stripEndX. In every theme the right cap is
                // placed using the width of mainSprites[2].
                for (int a5 = GameConfig.marginX; a5 <= GameConfig.stripEndX; a5 += RealSteelGame.mainSprites[1].width) {
                  RealSteelGame.mainSprites[1].draw(graphics, a5 + GameConfig.marginX, this.cells[a9].y - a4, 0);
                }
                RealSteelGame.mainSprites[0].draw(graphics, GameConfig.marginX, this.cells[a9].y - a4, 0);
                RealSteelGame.mainSprites[2].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[a9].y - a4, 0);
                // The pressed strip is drawn over the normal one on the selected row while key 27
                // is held.
                if ((a9 == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int a5 = GameConfig.marginX; a5 <= GameConfig.stripEndX; a5 += RealSteelGame.mainSprites[4].width) {
                    RealSteelGame.mainSprites[4].draw(graphics, a5 + GameConfig.marginX, this.cells[Controller.selectedIndex].y - a4, 0);
                  }
                  RealSteelGame.mainSprites[3].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y - a4, 0);
                  RealSteelGame.mainSprites[5].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y - a4, 0);
                }
                break;
              case 1: 
                for (int a5 = GameConfig.marginX; a5 <= GameConfig.stripEndX; a5 += RealSteelGame.mainSprites[7].width) {
                  RealSteelGame.mainSprites[7].draw(graphics, a5 + GameConfig.marginX, this.cells[a9].y - a4, 0);
                }
                RealSteelGame.mainSprites[6].draw(graphics, GameConfig.marginX, this.cells[a9].y - a4, 0);
                RealSteelGame.mainSprites[8].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[a9].y - a4, 0);
                if ((a9 == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int a5 = GameConfig.marginX; a5 <= GameConfig.stripEndX; a5 += RealSteelGame.mainSprites[10].width) {
                    RealSteelGame.mainSprites[10].draw(graphics, a5 + GameConfig.marginX, this.cells[Controller.selectedIndex].y - a4, 0);
                  }
                  RealSteelGame.mainSprites[9].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y - a4, 0);
                  RealSteelGame.mainSprites[11].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y - a4, 0);
                }
                break;
              case 2: 
                for (int a5 = GameConfig.marginX; a5 <= GameConfig.stripEndX; a5 += RealSteelGame.mainSprites[13].width) {
                  RealSteelGame.mainSprites[13].draw(graphics, a5 + GameConfig.marginX, this.cells[a9].y - a4, 0);
                }
                RealSteelGame.mainSprites[12].draw(graphics, GameConfig.marginX, this.cells[a9].y - a4, 0);
                RealSteelGame.mainSprites[14].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[a9].y - a4, 0);
                if ((a9 == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int a5 = GameConfig.marginX; a5 <= GameConfig.stripEndX; a5 += RealSteelGame.mainSprites[16].width) {
                    RealSteelGame.mainSprites[16].draw(graphics, a5 + GameConfig.marginX, this.cells[Controller.selectedIndex].y - a4, 0);
                  }
                  RealSteelGame.mainSprites[15].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y - a4, 0);
                  RealSteelGame.mainSprites[17].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y - a4, 0);
                }
                break;
              }
              graphics.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
              // Anchor 17 is HCENTER | TOP, so the label is centred on the cell x.
              this.renderer.textRenderer.drawText(graphics, a7.toUpperCase(), this.cells[a9].x, this.cells[a9].y, 17);
            }
          }
        }
      }
    }
    // The overlay is drawn for every item index except -1, which returns after the background.
    this.owner.drawOverlay(this.items[itemIndex].overlayId, this.items[itemIndex].overlayArg, graphics);
  }
  
  /**
   * Hands painting to other routines by item index. Indices not listed paint the animated row
   * list.
   */
  public final void paintItem(Graphics graphics, int itemIndex)
  {
    if (itemIndex == -1)
    {
      return;
    }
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
        int a5 = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(this.items[itemIndex].labelId).toUpperCase().toString());
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(this.items[itemIndex].labelId).toUpperCase(), RealSteelGame.centerX - (a5 >> 1), this.viewport.y - 2, 20);
      }
      // The clamp writes back to viewport.y, so it persists until layout recomputes it.
      if (this.viewport.y > GameConfig.maxTextY) {
        this.viewport.y = GameConfig.maxTextY;
      }
      this.renderer.scoreDisplay.paint(graphics, this.viewport.y + (GameConfig.spacing << 1));
      graphics.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
      // counter counts paints up to 20. Once it is set below 20, the cheat message shows until it
      // climbs back; starting from 0, that is 19 paints.
      this.counter += 1;
      if (this.counter >= 20) {
        this.counter = 20;
      }
      if ((itemIndex == 7) && (this.counter < 20))
      {
        String a3;
        if (GameConfig.autoPlay) {
          a3 = "Cheat Activated.";
        } else {
          a3 = "Cheat Deactivated.";
        }
        this.renderer.textRenderer.setFont(RealSteelGame.sprites3);
        // The frame is the text width plus two spacings wide and three spacings tall. A themeIndex
        // outside 0 to 2 draws no frame.
        int a5 = this.renderer.textRenderer.textWidth(a3) + (GameConfig.spacing << 1);
        int a6 = GameConfig.spacing * 3;
        if (RealSteelGame.themeIndex == 0) {
          RealSteelGame.paintFrame(graphics, a5, a6, Palette.frameTheme0);
        } else if (RealSteelGame.themeIndex == 1) {
          RealSteelGame.paintFrame(graphics, a5, a6, Palette.frameTheme1);
        } else if (RealSteelGame.themeIndex == 2) {
          RealSteelGame.paintFrame(graphics, a5, a6, Palette.frameTheme2);
        }
        // The text top sits half a font height above centre, so with HCENTER | TOP the message is
        // centred on screen.
        this.renderer.textRenderer.drawText(graphics, a3, RealSteelGame.centerX, RealSteelGame.centerY - (this.renderer.textRenderer.lineHeight() >> 1), 17);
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
      this.renderer.paintTitleFading(graphics);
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
      this.renderer.paintBackgroundLogo(graphics);
      // Publishes this item's current selection on every paint.
      GameConfig.defaultPage = this.items[itemIndex].selected;
      int a2 = this.visibleRows;
      if ((this.slots[0].value == -2) && (this.slots[0].text == null)) {
        a2 = 0;
      }
      int a3 = 0;
      int a4 = 0;
      for (int a7 = 0; (a7 < a2) && (this.visibleIndices[a7] != -1) && (this.slots[this.visibleIndices[a7]].value != -1); a7++)
      {
        int a5 = this.visibleIndices[a7];
        if (Controller.selectedIndex == a5)
        {
          if (Controller.isPressed(27)) {
            this.renderer.textRenderer.setFont(RealSteelGame.sprites2);
          } else {
            this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
          }
          if (itemIndex == 1)
          {
            int a11 = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(38).toUpperCase().toString());
            this.textWidth = a11;
          }
          else if (itemIndex == 11)
          {
            // Item 11's selection bar is sized to text 59 joined with the MIDlet's "price"
            // property. The same string is cached in text1 for row 0's label.
            this.text1 = (RealSteelGame.textTable.get(59) + " " + ((MIDlet)RealSteelMIDlet.instance).getAppProperty("price"));
            int a11 = this.renderer.textRenderer.textWidth(this.text1);
            this.textWidth = a11;
          }
          else
          {
            int a11 = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(66).toUpperCase().toString());
            this.textWidth = a11;
          }
          if (this.textWidth % 2 != 0) {
            this.textWidth -= 1;
          }
          int a9 = RealSteelGame.centerX - (this.textWidth >> 1);
          RealSteelGame.menuSprites[0].draw(graphics, a9 - RealSteelGame.menuSprites[0].width, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
          for (int a10 = 0; a10 < this.textWidth; a10 += RealSteelGame.menuSprites[1].width) {
            RealSteelGame.menuSprites[1].draw(graphics, a9 + a10, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
          }
          RealSteelGame.menuSprites[2].draw(graphics, a9 + this.textWidth, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
        }
        else
        {
          this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
        }
        if ((this.slots[a5].value != -2) || (this.slots[a5].text == null)) {
          if (this.slots[a5].value != -1)
          {
            if (this.slots[a5].value != -2)
            {
              String a6;
              if ((itemIndex == 11) && (a7 == 0))
              {
                // text1 is built here only if the bar branch has not built it yet. Once set, it is
                // reused.
                if (this.text1 == null) {
                  this.text1 = (RealSteelGame.textTable.get(59) + " " + ((MIDlet)RealSteelMIDlet.instance).getAppProperty("price"));
                }
                a6 = this.text1.toUpperCase();
              }
              else
              {
                a6 = RealSteelGame.textTable.get(this.slots[a5].value);
              }
              // a4 keeps the value from the last drawn row for the hint arrows below. It stays 0
              // when no row was drawn.
              if ((a4 = GameConfig.rowHalfHeight - (this.renderer.textRenderer.textWidth('R') >> 1)) % 2 != 0) {
                a4--;
              }
              switch (RealSteelGame.themeIndex)
              {
              case 0: 
                for (int a8 = GameConfig.marginX; a8 <= GameConfig.stripEndX; a8 += RealSteelGame.mainSprites[1].width) {
                  // Each row's y adds row * rowSpread plus slideOffset, so rows start spread out
                  // and low, then close up as the animation runs.
                  RealSteelGame.mainSprites[1].draw(graphics, a8 + GameConfig.marginX, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
                }
                RealSteelGame.mainSprites[0].draw(graphics, GameConfig.marginX, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
                RealSteelGame.mainSprites[2].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
                if ((a7 == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int a8 = GameConfig.marginX; a8 <= GameConfig.stripEndX; a8 += RealSteelGame.mainSprites[4].width) {
                    RealSteelGame.mainSprites[4].draw(graphics, a8 + GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  }
                  RealSteelGame.mainSprites[3].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  RealSteelGame.mainSprites[5].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                }
                break;
              case 1: 
                for (int a8 = GameConfig.marginX; a8 <= GameConfig.stripEndX; a8 += RealSteelGame.mainSprites[7].width) {
                  RealSteelGame.mainSprites[7].draw(graphics, a8 + GameConfig.marginX, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
                }
                RealSteelGame.mainSprites[6].draw(graphics, GameConfig.marginX, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
                RealSteelGame.mainSprites[8].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
                if ((a7 == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int a8 = GameConfig.marginX; a8 <= GameConfig.stripEndX; a8 += RealSteelGame.mainSprites[10].width) {
                    RealSteelGame.mainSprites[10].draw(graphics, a8 + GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  }
                  RealSteelGame.mainSprites[9].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  RealSteelGame.mainSprites[11].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                }
                break;
              case 2: 
                for (int a8 = GameConfig.marginX; a8 <= GameConfig.stripEndX; a8 += RealSteelGame.mainSprites[13].width) {
                  RealSteelGame.mainSprites[13].draw(graphics, a8 + GameConfig.marginX, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
                }
                RealSteelGame.mainSprites[12].draw(graphics, GameConfig.marginX, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
                RealSteelGame.mainSprites[14].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[a7].y + a7 * GameConfig.rowSpread + this.slideOffset, 0);
                if ((a7 == Controller.selectedIndex) && (Controller.isPressed(27)))
                {
                  for (int a8 = GameConfig.marginX; a8 <= GameConfig.stripEndX; a8 += RealSteelGame.mainSprites[16].width) {
                    RealSteelGame.mainSprites[16].draw(graphics, a8 + GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  }
                  RealSteelGame.mainSprites[15].draw(graphics, GameConfig.marginX, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                  RealSteelGame.mainSprites[17].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, this.cells[Controller.selectedIndex].y + Controller.selectedIndex * GameConfig.rowSpread + this.slideOffset, 0);
                }
                break;
              }
              graphics.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
              // Unlike paintRow, here the strip sits at the cell y and the text is pushed down by
              // a4.
              this.renderer.textRenderer.drawText(graphics, a6.toUpperCase(), this.cells[a7].x, this.cells[a7].y + a4 + a7 * GameConfig.rowSpread + this.slideOffset, 17);
            }
          }
        }
      }
      // Blinking arrows on both sides of the second row once the list has settled
      if ((RealSteelMIDlet.upsellEnabled) && (itemIndex == 0) && (this.slideOffset == 0) && (GameConfig.rowSpread == 0))
      {
        // Arrows sit 30 pixels outside half of text 66's width less 12, level with the second row.
        // cells always has 10 entries, so cells[1] exists even with one row.
        int a5 = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(66).toUpperCase().toString());
        a5 -= 12;
        int a7 = 0;
        int a8 = RealSteelGame.centerX - (a5 >> 1);
        a8 -= 30;
        int a9 = this.cells[1].y + a4 + 1 * GameConfig.rowSpread + this.slideOffset + 6;
        a9 -= 1;
        int a10 = this.cells[1].y + a4 + 1 * GameConfig.rowSpread + this.slideOffset + 6;
        a10 -= 1;
        int a11 = RealSteelGame.centerX + (a5 >> 1);
        a11 += 30;
        a11 -= 1;
        // blinkFrame cycles 0 to 8, and the arrows are drawn only on 0, 1 and 2, which is three of
        // every nine paints.
        if (renderer.blinkFrame < 8) {
          renderer.blinkFrame = renderer.blinkFrame + 1;
        } else {
          renderer.blinkFrame = 0;
        }
        if (renderer.blinkFrame <= 2)
        {
          // 16777215 is 0xFFFFFF, white. Each arrow is a triangle of one-pixel columns from 11
          // down to 1 tall, six wide, pointing outward.
          graphics.setColor(16777215);
          graphics.fillRect(a8, a9 - 5, 1, 11);
          graphics.fillRect(a8 - 1, a9 - 4, 1, 9);
          graphics.fillRect(a8 - 2, a9 - 3, 1, 7);
          graphics.fillRect(a8 - 3, a9 - 2, 1, 5);
          graphics.fillRect(a8 - 4, a9 - 1, 1, 3);
          graphics.fillRect(a8 - 5, a9, 1, 1);
          graphics.setColor(16777215);
          graphics.fillRect(a11 + 5, a10, 1, 1);
          graphics.fillRect(a11 + 4, a10 - 1, 1, 3);
          graphics.fillRect(a11 + 3, a10 - 2, 1, 5);
          graphics.fillRect(a11 + 2, a10 - 3, 1, 7);
          graphics.fillRect(a11 + 1, a10 - 4, 1, 9);
          graphics.fillRect(a11 + 0, a10 - 5, 1, 11);
        }
      }
      if (!GameConfig.skipSlide) {
        if (this.slideOffset > 0)
        {
          // Slide first, then close the spread by 5 per paint. slideStep is an eighth of the slide
          // distance: a distance of 100 gives 12, so it takes 9 paints, with the last clamped to
          // 0.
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
    // Items 3, 4, 13, 14, 15, 17 and 18 get no overlay.
    if ((itemIndex != 4) && (itemIndex != 3) && (itemIndex != 13) && (itemIndex != 15) && (itemIndex != 17) && (itemIndex != 18) && (itemIndex != 14)) {
      this.owner.drawOverlay(this.items[itemIndex].overlayId, this.items[itemIndex].overlayArg, graphics);
    }
  }
  
  public final void setVisibleCount(int a1)
  {
    // Arrays from allocate hold 10 positions, so larger counts are ignored. allocate resets the
    // count to 10, so set it afterwards.
    if (a1 <= 10) {
      this.visibleCount = a1;
    }
  }
  
  public final void setMode(int a1)
  {
    // Only modes 0 and 1 are accepted, and the list logic here acts only in mode 0.
    if ((a1 < 2) && (a1 >= 0)) {
      this.mode = a1;
    }
  }
  
  public final void allocate(int a1, int a2)
  {
    // A zero slot or item count leaves the current arrays untouched.
    if ((a1 == 0) || (a2 == 0)) {
      return;
    }
    clearSlots();
    this.viewport = new Panel();
    this.visibleCount = 10;
    this.visibleIndices = new int[this.visibleCount];
    this.cells = new MenuCell[this.visibleCount];
    for (int a3 = this.visibleCount - 1; a3 >= 0; a3--) {
      this.cells[a3] = new MenuCell();
    }
    this.slotCount = a1;
    this.slots = new Slot[this.slotCount];
    for (int a3 = this.slotCount - 1; a3 >= 0; a3--) {
      this.slots[a3] = new Slot();
    }
    this.itemCount = a2;
    this.items = new Item[this.itemCount];
    for (int a3 = this.itemCount - 1; a3 >= 0; a3--) {
      this.items[a3] = new Item();
    }
    // visibleIndices now exists, so refresh runs clearVisible. This turns the zeroed window into
    // -1 and parks the cells at (-1, -1).
    refresh();
  }
  
  /**
   * A value of -1 is an empty slot; -2 marks the no-values state set by setRowData.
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
      this.value = -1;
      this.secondaryValue = -1;
      this.x = 0;
      this.y = 0;
    }
  }
  
  /**
   * Per-screen state. -1 in any id field means none.
   */
  static class Item
  {
    public int selected;
    public int count;
    public int defaultValue;
    public int imageId;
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
      this.defaultValue = -1;
      this.imageId = -1;
      this.labelId = -1;
      this.overlayArg = -1;
      this.overlayId = -1;
    }
  }
}
