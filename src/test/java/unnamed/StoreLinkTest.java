package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/** Store link: with the upsell properties, the store row -> Yes asks the platform to open the URL. */
public class StoreLinkTest {

	@Test
	public void storeRowOpensTheUpsellUrl() throws Exception {
		Properties jad = new Properties();
		jad.load(new FileInputStream(UPSELL_JAD));
		start(UPSELL_JAD);
		String name = jad.getProperty("moreGamesStr");
		String text = shownText();
		assertTrue(text, text.contains("|" + name.toUpperCase() + "|"));
		int row = game().menuData.menuController.slots[1].value;
		assertEquals("the store row's label", name, RealSteelGame.textTable.get(row));

		// No keeps the main menu and opens nothing
		choose(row);
		waitForMenu(25);
		assertTrue(shownText().contains("|CONTINUE?|"));
		keys(RIGHT_SOFT);
		waitForMenu(0);
		assertEquals(0, platformRequests.size());

		choose(row);
		waitForMenu(25);
		keys(LEFT_SOFT);
		waitFor("platformRequest", () -> platformRequests.size() > 0);
		assertEquals(Arrays.asList(jad.getProperty("Upsell-URL")), platformRequests);
		waitForMenu(0);
		assertTrue(shownText().contains("|" + name.toUpperCase() + "|"));
	}
}
