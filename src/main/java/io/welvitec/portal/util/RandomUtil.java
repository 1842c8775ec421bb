package io.welvitec.portal.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * <pre>
 * 설명 :
 * - 난수 생성
 * </pre>
 */
public class RandomUtil {
	
    /**
	 * size 자리 난수 생성 (같은 숫자가 연속되지 않음)
	 * 
	 * @param size
	 * @return
	 * @throws Exception
	 */
	public static String generateNumber(int size) throws Exception {
		char[] digits = new char[] {'0','1','2','3','4','5','6','7','8','9'};
		StringBuilder sb = new StringBuilder();
		Random random = SecureRandom.getInstance("SHA1PRNG");
		int length = size;
		char previous = (char)0;
		// A digit equal to the previous one is dropped and the bound raised, so exactly size
		// digits come back with no two adjacent alike. size 0 or less returns "".
		for(int i = 0; i < length; i++) {
			if(sb.toString().length() == size) {
				break;
			}
			int nextInt = random.nextInt(digits.length);
			if(nextInt < 0 || nextInt >= digits.length) {
				return null;
			}
			char c = digits[nextInt];
			if(c == previous) {
				length++;
			}else {
				sb.append(c);
				previous = c;
			}
		}
		return sb.toString();
	}
}
