/*
 * Abstract key whose value is its two parts joined without separator.
 */
package melnevex.lib.ookbeeme.service;

public  abstract class CompositeKey {
    private String value;

    public CompositeKey(String a, String b){
        value = a+b;
    }
    protected String getValue(){
        return value;
    }
}
