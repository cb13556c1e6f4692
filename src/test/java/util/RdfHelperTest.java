/*
 * Pins RdfHelper's escaping and base-URI guessing to exact strings: the guessed base ends at the
 * first '#', and null or a name without '#' throws BadURIException.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.shared.BadURIException;

import org.junit.Test;

public class RdfHelperTest {

	@Test
	public void escapeAndBaseUriRules() {
		assertEquals("A_b_cd___e", RdfHelper.escape("A (b).c/d & e"));
		assertEquals("http://x.example/mm#", RdfHelper.guessBaseuri("http://x.example/mm#graph#2"));
		for (String name : new String[] { null, "http://x.example/graph" }) {
			try {
				RdfHelper.guessBaseuri(name);
				fail();
			} catch (BadURIException expected) {
			}
		}
	}
}
