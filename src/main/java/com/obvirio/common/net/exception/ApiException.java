/*
 * Unchecked IllegalStateException that carries a numeric code with its message; the code stays 0
 * when only a message is given.
 */
package com.obvirio.common.net.exception;

/**
 * api错误
 */
public class ApiException extends IllegalStateException {
   public int code;

   public ApiException(int code, String detailMessage) {
      super(detailMessage);
      this.code = code;
   }

   public ApiException(String detailMessage) {
      super(detailMessage);
   }
}
