package com.bosch.myspin;

public class MessageFormatException extends BaseException {
   private static final long serialVersionUID = 1L;


   public MessageFormatException(String message) {
      super(message);
   }


   /**
    * Builds the detail message; session code and payload type are always reported as null.
    *
    * @param version protocol version
    * @param code frame code
    * @param sessionCode session code
    * @param payloadType payload type
    * @param msg optional text appended to the message
    * @return the formatted message
    */
   public static String formatMessage(String version, FrameCode code, SessionCode sessionCode, PayloadType payloadType, String msg) {
      // sessionCode and payloadType are ignored and the literal text null is written for both.
      // Example: [Version:2 Code:X SessionCode:null PayloadType:null] msg.
      StringBuilder sb = new StringBuilder("[Version:").append(version).append(" Code:").append(code).append(" SessionCode:").append("null")
            .append(" PayloadType:").append("null").append("]");
      // Without msg, the text ends at the closing bracket.
      if (msg != null) {
         sb.append(" ").append(msg);
      }
      return sb.toString();
   }


   public MessageFormatException(String message, Throwable cause) {
      super(message, cause);
   }


   /**
    * message_ follows the version and code block built by formatMessage.
    */
   public MessageFormatException(String message_, String version, FrameCode code) {
      super(formatMessage(version, code, null, null, message_));
   }
}
