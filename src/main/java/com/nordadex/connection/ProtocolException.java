package com.nordadex.connection;

import java.io.IOException;

/**
 * Thrown when the server reports an error or sends an unknown event type.
 */
class ProtocolException extends IOException {

  ProtocolException(String message) {
    super(message);
  }

}
