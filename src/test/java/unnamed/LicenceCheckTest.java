package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.io.FileInputStream;
import java.util.Properties;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import main.RealSteelMIDlet;

/** J20 licence check: the shipped descriptor supplies none of the ten carrier properties, so invalidLicense is set. */
public class LicenceCheckTest {

	static final String[] CARRIER = { "DownloadURL", "ValidateURL", "Item_ID", "Manufacturer_Name", "Price_ID", "id",
			"opid", "server", "x-up-calling-line-id", "x-up-subno" };

	@Test
	public void shippedDescriptorGivesInvalidLicense() throws Exception {
		assertFalse(RealSteelGame.invalidLicense);
		start(JAD);
		assertTrue(RealSteelGame.invalidLicense);
		Properties jad = new Properties();
		jad.load(new FileInputStream(JAD));
		// The jar's manifest is written from the pom's manifestEntries
		String pom = new String(Files.readAllBytes(Paths.get("pom.xml")), "UTF-8");
		String manifest = pom.substring(pom.indexOf("<manifestEntries>"), pom.indexOf("</manifestEntries>"));
		for (String key : CARRIER) {
			assertNull(key + " from the MIDlet", RealSteelMIDlet.instance.getAppProperty(key));
			assertNull(key + " in the descriptor", jad.getProperty(key));
			assertFalse(key + " in the manifest", manifest.contains("<" + key + ">"));
		}
	}
}
