/*
 * Checks Gfx's money helpers: text amounts become cents, cents show back as text, and the
 * status-strip filter keeps only characters it can show.
 */
package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Money as the screens show it: amounts in cents, whole units without ".00". */
public class GfxTest {
	@Test
	public void amountsReadAndShowInCents() {
		assertEquals(99800, Gfx.parseAmount("998"));
		assertEquals(1250, Gfx.parseAmount("12.5"));
		assertEquals(0, Gfx.parseAmount(""));
		assertEquals("998", Gfx.amountText(99800));
		// 1250 is not a whole amount, so amountText shows two decimals.
		assertEquals("12.50", Gfx.amountText(1250));
		assertEquals("", Gfx.amountText(0));
		assertEquals("10.00", Gfx.centsText(1000));
		assertEquals("0.05", Gfx.centsText(5));
	}

	@Test
	public void statusStripKeepsOnlyTheCharactersItCanShow() {
		assertEquals("EUR12.50", Gfx.displayText("eur 12.50!"));
	}
}
