/*
 * Unchecked IllegalStateException with no message, told apart only by its type.
 */
package com.obvirio.common.net.exception;

public class UserTokenInvalidException extends IllegalStateException {

   public UserTokenInvalidException() {
     super();
   }

}
