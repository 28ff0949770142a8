/*
 * Rates a password as a fraction of MAX_SCORE (0.0 to 1.0). Points come from length thresholds
 * plus two points for each character class present: lowercase, uppercase, digit, and a fixed set
 * of symbols. The one-argument form uses fixed length steps, while the other needs a minimum
 * length and scores 0 below it.
 */
package de.evbelor.login;

public class PasswordCheck {
	public static final int MAX_SCORE = 15;
	public static double check(String password) {
		int score = 0;
		int len = password.length();
		if(len>= 4) score+=1; // 4 characters 
		if(len>= 6) score+=2; // 6 characters 
		if(len>= 8) score+=2; // 8 characters
		if(len>=10) score+=2; // 10 characters 
		int variation = 0;
		if(password.matches(".*[a-z]+.*")) variation++;
		if(password.matches(".*[A-Z]+.*")) variation++;
		if(password.matches(".*[0-9]+.*")) variation++;
		if(password.matches(".*[\\-!\\[\\]\\(\\)\\*\\+\\.\\$\\{\\}\\\\/]+.*")) variation++;
		// For example, "abc12345" gets 1+2+2 for its length of 8 and 2*2 for lowercase and digits,
		// giving 9/15 = 0.6. Reaching every length step and all four classes gives exactly 15, so
		// 1.0.
		score += 2*variation;
		return ((double)score)/MAX_SCORE;
	}
	public static double check(String password, int minLength) {
		int score = 0;
		int len = password.length();
		// Below the minimum, the result is 0 whatever characters are used, so the next check
		// always passes. Meeting minLength+2 and all four classes gives 5+2+8 = 15.
		if(len<minLength) return 0;
		if(len>=minLength) score+=5; // minimal length 
		if(len>=minLength+2) score+=2; // minimal length + 2
		int variation = 0;
		if(password.matches(".*[a-z]+.*")) variation++;
		if(password.matches(".*[A-Z]+.*")) variation++;
		if(password.matches(".*[0-9]+.*")) variation++;
		if(password.matches(".*[\\-!\\[\\]\\(\\)\\*\\+\\.\\$\\{\\}\\\\/]+.*")) variation++;
		score += 2*variation;
		return ((double)score)/MAX_SCORE;
	}
}
