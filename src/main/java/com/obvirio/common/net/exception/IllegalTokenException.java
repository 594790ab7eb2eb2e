/*
 * Unchecked IllegalStateException with no message, told apart only by its type.
 */
package com.obvirio.common.net.exception;

/**
 * api错误
 */
public class IllegalTokenException extends IllegalStateException {
   public IllegalTokenException() {
      super();
   }
}
