/*
 * Produces ten-letter IDs by counting in base 26 over 'a'..'z'; the first call turns the trailing
 * '`' into 'a', giving "aaaaaaaaaa", then "aaaaaaaaab".
 */
package hp.cn.video.lfasr.util;

public class SliceIdGenerator {
    private static final String INIT_STR = "aaaaaaaaa`";
    private int length = 0;

    private char[] ch;

    public SliceIdGenerator() {
        length = 10;
        ch = INIT_STR.toCharArray();
    }

    public String getNextSliceId() {
        int index = length - 1;
        int n = 0;
        while(n < length && index >= 0) {

            // Increments the rightmost letter that is not 'z'; each 'z' passed becomes 'a' and
            // carries left.
            if(ch[index] != 'z') {

                ch[index]++;
                break;
            } else {
                ch[index] = 'a';
            }
            index--;
            n++;
        }
        return new String(ch);
    }
}
