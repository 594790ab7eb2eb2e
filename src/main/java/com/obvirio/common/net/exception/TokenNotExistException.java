/*
 * Plain RuntimeException subclass with no message, told apart only by its type.
 */
package com.obvirio.common.net.exception;

public class TokenNotExistException extends RuntimeException {

   public TokenNotExistException() {
     super();
   }

}
