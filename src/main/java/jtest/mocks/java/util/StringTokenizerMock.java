package jtest.mocks.java.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jtest.JT;

/**
 * Tokens are not parsed from any string; they are generated on demand, each paired with the
 * delimiter current when it was made.
 */
public class StringTokenizerMock extends StringTokenizer
{
    private static final int DEFAULT_NUM_TOKENS = 5;
    private List _tokens = new ArrayList();
    private List _delims = new ArrayList();
    private String _delim;    
    private int _current = 0;

    public StringTokenizerMock() {
        // The superclass gets an empty string because the overridden methods below never use its
        // parsing.
        super("");
        _delim = " \t\n\r\f";
    }

    /**
    * 
    * @return int the number of tokens available to the StringTokenizerMock and not yet returned.
    */
    public int countTokens() {
        return _tokens.size() - _current;
    }

    /**
     * 
     * @return boolean true if there are additional tokens available.  While
     * the token list holds fewer than DEFAULT_NUM_TOKENS tokens, a new token
     * is generated whenever all existing tokens have been returned.
     *     
     */ 
    public boolean hasMoreTokens() {
        int size = _tokens.size();
        // Grows the list only once every existing token is consumed, so at most five tokens arise
        // this way; setSize() can go beyond that.
        if(size < DEFAULT_NUM_TOKENS && _current >= size)
            addToken();
         
        if(_current < _tokens.size())
            return true;

        return false;
    }

    /**
    * 
    * @return String returns the next token in the order that they were given 
    * by setSize() and successive calls to hasMoreTokens().
    */
    public String nextToken() {
        // Call hasMoreTokens() first, since that is also what generates new tokens.
        return (String)_tokens.get(_current++);
    }

    /**
    * 
    * @param delim the delimiter recorded for tokens generated afterwards.
    * @return String returns the next token in the order that they were given 
    * by setSize() and successive calls to hasMoreTokens().
    */
    public String nextToken(String delim)
    {
        // Affects only tokens generated after this call; the one returned here already exists.
        _delim = delim;
        return nextToken();
    }

    /**
     * 
     * @return boolean true if there are additional tokens available.  Each 
     * call to hasMoreTokens() will return true until the token list is at its desired
     * size, then false is returned.   
    */
    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    /**
    * 
    * @return Object returns the next token in the order that they were given 
    * by setSize() and successive calls to hasMoreTokens().
    */
    public Object nextElement() {
        return nextToken();
    }

    /**
    * 
    * @param desiredCount the number of elements the token list will contain.
    * @return boolean true if setSize succeeds in increasing the token list to
    * the desired count.                
    */
    public boolean setSize(int desiredCount) {
        return expandTo(desiredCount);
    }  

    /**
     * Joins the tokens so that a real StringTokenizer would split them the same way, e.g. tokens a
     * and b with delimiter " \t" give "a b".
     */
    public String jtestGetArg() {
        int size = _tokens.size();
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < size; i++) {
            String token = (String)_tokens.get(i);
            String delim = (String)_delims.get(i);
      
            // An empty token would vanish when the joined string is split again.
            if(token.length() == 0) 
                token = "token";
	   
            sb.append(token);                               
            // The separator after token i is the first character of the delimiter recorded with
            // token i; an empty delimiter adds none.
            if(i < size - 1 && delim.length() > 0) 
                sb.append(delim.charAt(0));
        }
        return sb.toString();
    }

    /**
     * Only grows the list; a size below the current count leaves it unchanged and returns false.
     */
    private boolean expandTo(int size) {
        while(_tokens.size() < size)
            addToken();

        if(_tokens.size() == size)
            return true;

        return false;
    }
   
    private void addToken() {
        _tokens.add(JT.makeNonNullString());
        _delims.add(_delim);
    }
}
