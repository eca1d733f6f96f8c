package com.callarix.app.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Currency;

/**
 * Utility methods for formatting currencies.
 */
public class CurrencyUtils {

    /**
     * Format a currency, with a {@link String} representing
     * a {@link Currency}, based on its ISO4217 ID
     * (i.e. CurrencyId=GBP), and a {@link BigDecimal} amount.
     *
     * @param currencyId The ISO4217 currency id (3 letters - i.e. GBP)
     * @param amount The amount to format.
     *
     * @return The amount formatted as a currency.
     */
	public static String format(String currencyId, BigDecimal amount) {
		String currencyStr;
		// Currency.getInstance throws on an unknown or null code rather than returning null, so
		// the fallback branch is not reached for such codes.
		Currency curr = Currency.getInstance(currencyId);
		if(curr != null) {
			StringBuilder formatPattern = new StringBuilder();
			// Builds a pattern with one zero for each of the currency's default fraction digits.
			// For example, GBP gives "#0.00" and JPY gives "#0".
			formatPattern.append("#0");
			if(curr.getDefaultFractionDigits() > 0) {
				formatPattern.append(".");
			}
			for(int n=0; n<curr.getDefaultFractionDigits(); n++) {
				formatPattern.append("0");
			}
			// DecimalFormat rounds with HALF_EVEN and applies the default locale's symbols.
			DecimalFormat df = new DecimalFormat(formatPattern.toString());
			String curSymbol = curr.getSymbol();
			
			// The minus sign is placed before the symbol, as in -£5.00, instead of the formatter's
			// own £-5.00.
			if(amount.compareTo(new BigDecimal(0)) < 0) {
				currencyStr = "-" + curSymbol + df.format(amount.abs());
			} else {
				currencyStr = curSymbol + df.format(amount);
			}
		} else {
			currencyStr = String.valueOf(amount);
		}

		return currencyStr;
	}

    /**
     * Format a currency, with a {@link String} representing
     * a {@link Currency}, based on its ISO4217 ID
     * (i.e. CurrencyId=GBP), and a {@link BigDecimal} amount.
     * Display is done without decimals.
     *
     * @param currencyId The ISO4217 currency id (3 letters - i.e. GBP)
     * @param amount The amount to format.
     *
     * @return The amount formatted as a currency, without decimals.
     */
	public static String formatNoDecimals(String currencyId, BigDecimal amount) {
		String currencyStr;
		Currency curr = Currency.getInstance(currencyId);
		if(curr != null) {
			StringBuilder formatPattern = new StringBuilder();
			formatPattern.append("#0");
			// The pattern "#0" rounds the amount to a whole number using HALF_EVEN, so 2.50
			// becomes 2.
			DecimalFormat df = new DecimalFormat(formatPattern.toString());
			String curSymbol = curr.getSymbol();
			
			if(amount.compareTo(new BigDecimal(0)) < 0) {
				currencyStr = "-" + curSymbol + df.format(amount.abs());
			} else {
				currencyStr = curSymbol + df.format(amount);
			}
		} else {
			currencyStr = String.valueOf(amount);
		}

		return currencyStr;
	}
	
	/**
	 * Format a percentage figure, with the number of percent calculated to 2 dp.
	 * Eg. 25.25%, 1337.65%, or 0% for zero
	 * 
	 * @param percent A percent amount as a {@link BigDecimal}
	 * 
	 * @return String with this format: XX.YY%
	 */
	public static String formatPercent(BigDecimal percent){
		String percentageFormatted = null;
		// Zero is shown as "0%" instead of "0.00%".
		if(percent.compareTo(new BigDecimal(0)) == 0){
			percentageFormatted = "0";
		}else{
			// Example: 25.255 formats as "25.26".
			DecimalFormat df = new DecimalFormat("#0.00");
			percentageFormatted = String.valueOf(df.format(percent));
		}
		return percentageFormatted + "%";
	}
}
