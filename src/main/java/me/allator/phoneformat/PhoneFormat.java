package me.allator.phoneformat;

/** Groups the digits of a phone number for display: "+8613800138000" -> "+86 138 0013 8000". */
public class PhoneFormat {

    private static final PhoneFormat Instance = new PhoneFormat();

    public static PhoneFormat getInstance() {
        return Instance;
    }

    public String format(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return phone;
        }
        StringBuilder out = new StringBuilder();
        if (phone.trim().startsWith("+")) {
            // Country code: one digit for the North American (1) and Russian (7) zones, else two.
            int cc = Math.min(digits.length(), digits.charAt(0) == '1' || digits.charAt(0) == '7' ? 1 : 2);
            out.append('+').append(digits, 0, cc);
            digits = digits.substring(cc);
        }
        // National part: 3-4-4 for 11 digits, 3-3-4 for 10, else groups of 4.
        int[] groups = digits.length() == 11 ? new int[]{3, 4, 4} : digits.length() == 10 ? new int[]{3, 3, 4} : null;
        int start = 0;
        for (int g = 0; start < digits.length(); g++) {
            int end = Math.min(digits.length(), start + (groups != null ? groups[g] : 4));
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(digits, start, end);
            start = end;
        }
        return out.toString();
    }
}
