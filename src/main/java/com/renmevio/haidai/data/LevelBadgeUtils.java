/*
 * Picks the drawable for a user's level badge. Small helpers read single binary digits of an int
 * by turning it into a binary string. getLevelBadge reads the ticket flag from the lowest digit of
 * ticket and the passport flag from the seventh digit of passport. It then uses level to choose
 * among four variants: plain, ticket, passport, or both.
 */
package com.renmevio.haidai.data;

import com.renmevio.haidai.R;

public abstract class LevelBadgeUtils {

	// 指定大于0的整数，获取其二进制表示的指定的一位
	public static boolean isBit0Set(int value) {
		boolean result = false;
		// toBinaryString of a negative value is its 32-digit two's-complement form, so the digit
		// test still reads bit 0; 0 gives "0", so the length check never fires.
		String bi = Integer.toBinaryString(value);
		if (bi.length() < 1) {
			result = false;
		} else {
			// The last character is the lowest bit: 5 ("101") gives true, 6 ("110") false.
			String temp = bi.substring(bi.length() - 1, bi.length());
			if (temp.equals("1")) {
				result = true;
			}
		}
		return result;
	}

	// 指定大于0的整数，获取其二进制表示的指定的一位
	public static boolean isBit1Set(int value) {
		boolean result = false;
		String bi = Integer.toBinaryString(value);
		if (bi.length() < 2) {
			result = false;
		} else {
			// Second digit from the right, i.e. value 2; for value = 6 ("110") this is "1".
			String temp = bi.substring(bi.length() - 2, bi.length() - 1);
			if (temp.equals("1")) {
				result = true;
			}
		}
		return result;
	}

	// 指定大于0的整数，获取其二进制表示的指定的一位
	public static boolean isBit2Set(int value) {
		boolean result = false;
		String bi = Integer.toBinaryString(value);
		// Values below 4 have fewer than three digits, so bit 2 reads as false.
		if (bi.length() < 3) {
			result = false;
		} else {
			// Third digit from the right, worth 4: 6 ("110") gives true, 9 ("1001") false.
			String temp = bi.substring(bi.length() - 3, bi.length() - 2);
			if (temp.equals("1")) {
				result = true;
			}
		}
		return result;
	}

	// 指定大于0的整数，获取其二进制表示的指定的一位
	public static boolean isBit3Set(int value) {
		boolean result = false;
		String bi = Integer.toBinaryString(value);
		if (bi.length() < 4) {
			result = false;
		} else {
			// Fourth digit from the right, worth 8: 9 ("1001") gives true, 7 ("111") false because
			// it has only three digits.
			String temp = bi.substring(bi.length() - 4, bi.length() - 3);
			if (temp.equals("1")) {
				result = true;
			}
		}
		return result;
	}

	// 给定等级、护照、门票信息，返回对应图标
	public static int getLevelBadge(int level, int passport, int ticket) {
		int result;

		// This initial true is always overwritten by the ticket check below.
		boolean hasTicket = true; // 是否有门票
		boolean hasPassport = false; // 是否有护照

		// 解析出票信息
		hasTicket = isBit0Set(ticket);

		// 解析护照信息（二进制第7位）
		String passportBits = Integer.toBinaryString(passport);
		// The seventh digit from the right is worth 64: passport 64 ("1000000") and 192
		// ("11000000") set the flag, while 63 ("111111", six digits) does not.
		if (passportBits.length() >= 7) {
			hasPassport = passportBits.substring(passportBits.length() - 7, passportBits.length() - 6).equals("1");
		}

		// Levels 1 to 6 each make the same four-way choice, tested in the order both, ticket,
		// passport, plain; for example level 3, ticket 1, passport 64 gives v3_ticket_passport.
		switch (level) {
		case 6:
			if (hasTicket && hasPassport) {
				result = R.drawable.v6_ticket_passport;
			} else if (hasTicket) {
				result = R.drawable.v6_ticket;
			} else if (hasPassport) {
				result = R.drawable.v6_passport;
			} else {
				result = R.drawable.image_level6;
			}
			break;
		case 5:
			if (hasTicket && hasPassport) {
				result = R.drawable.v5_ticket_passport;
			} else if (hasTicket) {
				result = R.drawable.v5_ticket;
			} else if (hasPassport) {
				result = R.drawable.v5_passport;
			} else {
				result = R.drawable.image_level5;
			}
			break;
		case 4:
			if (hasTicket && hasPassport) {
				result = R.drawable.v4_ticket_passport;
			} else if (hasTicket) {
				result = R.drawable.v4_ticket;
			} else if (hasPassport) {
				result = R.drawable.v4_passport;
			} else {
				result = R.drawable.image_level4;
			}
			break;
		case 3:
			if (hasTicket && hasPassport) {
				result = R.drawable.v3_ticket_passport;
			} else if (hasTicket) {
				result = R.drawable.v3_ticket;
			} else if (hasPassport) {
				result = R.drawable.v3_passport;
			} else {
				result = R.drawable.image_level3;
			}
			break;
		case 2:
			if (hasTicket && hasPassport) {
				result = R.drawable.v2_ticket_passport;
			} else if (hasTicket) {
				result = R.drawable.v2_ticket;
			} else if (hasPassport) {
				result = R.drawable.v2_passport;
			} else {
				result = R.drawable.image_level2;
			}
			break;
		case 1:
			if (hasTicket && hasPassport) {
				result = R.drawable.v1_ticket_passport;
			} else if (hasTicket) {
				result = R.drawable.v1_ticket;
			} else if (hasPassport) {
				result = R.drawable.v1_passport;
			} else {
				result = R.drawable.image_level1;
			}
			break;

		// Any other level, including 0 and negatives, falls back to the plain level-1 image
		// whatever the ticket and passport flags.
		default:
			result = R.drawable.image_level1;
			break;
		}

		return result;
	}
}
