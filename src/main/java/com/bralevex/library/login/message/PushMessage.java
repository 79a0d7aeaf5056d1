/*
 * Protobuf-lite message carrying a push notification's type, id, body, confirmation flag and
 * timestamp. Values are set only through Builder, whose setters copy the instance first and then
 * call the private setters. writeTo and getSerializedSize emit only fields that differ from their
 * defaults. dynamicMethod answers the runtime's requests for new instances, merging, stream
 * parsing and the parser. A single immutable DEFAULT_INSTANCE seeds builders and parsing.
 */
package com.bralevex.library.login.message;

import com.google.protobuf.GeneratedMessageLite;

public final class PushMessage extends
    GeneratedMessageLite<PushMessage, PushMessage.Builder> implements
    PushMessageOrBuilder {
  private PushMessage() {
  }
  public static final int TYPE_FIELD_NUMBER = 1;
  private int type_;
  /**
   * <pre>
   *消息类型
   * </pre>
   *
   * <code>int32 type = 1;</code>
   */
  public int getType() {
    return type_;
  }
  /**
   * <pre>
   *消息类型
   * </pre>
   *
   * <code>int32 type = 1;</code>
   * @param value 消息类型
   */
  private void setType(int value) {
    
    type_ = value;
  }
  public static final int MESSAGEID_FIELD_NUMBER = 2;
  private String messageId_ = "";
  /**
   * <pre>
   *消息id
   * </pre>
   *
   * <code>string messageId = 2;</code>
   */
  public String getMessageId() {
    return messageId_;
  }
  /**
   * <pre>
   *消息id
   * </pre>
   *
   * <code>string messageId = 2;</code>
   * @param value 消息id
   */
  private void setMessageId(
      String value) {
    // Throwing null raises a NullPointerException, so a null string is rejected and the field
    // keeps its previous value.
    if (value == null) { throw null; }
    
    messageId_ = value;
  }
  public static final int BODY_FIELD_NUMBER = 3;
  private String body_ = "";
  /**
   * <pre>
   *消息体
   * </pre>
   *
   * <code>string body = 3;</code>
   */
  public String getBody() {
    return body_;
  }
  /**
   * <pre>
   *消息体
   * </pre>
   *
   * <code>string body = 3;</code>
   * @param value 消息体
   */
  private void setBody(
      String value) {
    // Same null rejection as for messageId.
    if (value == null) { throw null; }
    
    body_ = value;
  }
  public static final int CONFIRM_FIELD_NUMBER = 4;
  private boolean confirm_;
  /**
   * <pre>
   * 消息是否需要确认
   * </pre>
   *
   * <code>bool confirm = 4;</code>
   */
  public boolean isConfirm() {
    return confirm_;
  }
  /**
   * <pre>
   * 消息是否需要确认
   * </pre>
   *
   * <code>bool confirm = 4;</code>
   * @param value 消息是否需要确认
   */
  private void setConfirm(boolean value) {
    
    confirm_ = value;
  }
  public static final int TIMESTAMP_FIELD_NUMBER = 5;
  private long timestamp_;
  /**
   * <pre>
   * 消息时间戳
   * </pre>
   *
   * <code>int64 timestamp = 5;</code>
   */
  public long getTimestamp() {
    return timestamp_;
  }
  /**
   * <pre>
   * 消息时间戳
   * </pre>
   *
   * <code>int64 timestamp = 5;</code>
   * @param value 消息时间戳
   */
  private void setTimestamp(long value) {
    
    timestamp_ = value;
  }

  public void writeTo(com.google.protobuf.CodedOutputStream output)
      throws java.io.IOException {
    // Fields at their default (0, empty or false) are omitted, so a message with only type 3 set
    // writes two bytes: tag 8, then value 3.
    if (type_ != 0) {
      output.writeInt32(1, type_);
    }
    if (!messageId_.isEmpty()) {
      output.writeString(2, getMessageId());
    }
    if (!body_.isEmpty()) {
      output.writeString(3, getBody());
    }
    if (confirm_ != false) {
      output.writeBool(4, confirm_);
    }
    if (timestamp_ != 0L) {
      output.writeInt64(5, timestamp_);
    }
  }

  public int getSerializedSize() {
    // The size is cached in memoizedSerializedSize, where -1 means not yet computed. Each branch
    // below mirrors one in writeTo, so the computed size matches what is written.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (type_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, type_);
    }
    if (!messageId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getMessageId());
    }
    if (!body_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(3, getBody());
    }
    if (confirm_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(4, confirm_);
    }
    if (timestamp_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(5, timestamp_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static PushMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * Single dispatch point the protobuf-lite runtime calls for lifecycle operations. arg0 and arg1
   * carry operation-specific inputs, and any operation not listed below ends in
   * UnsupportedOperationException.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PushMessage();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Merges other into this message field by field. Each visit call is told whether each side
      // holds a non-default value and returns the value the visitor picks.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        PushMessage other = (PushMessage) arg1;
        type_ = visitor.visitInt(type_ != 0, type_,
            other.type_ != 0, other.type_);
        messageId_ = visitor.visitString(!messageId_.isEmpty(), messageId_,
            !other.messageId_.isEmpty(), other.messageId_);
        body_ = visitor.visitString(!body_.isEmpty(), body_,
            !other.body_.isEmpty(), other.body_);
        confirm_ = visitor.visitBoolean(confirm_ != false, confirm_,
            other.confirm_ != false, other.confirm_);
        timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
            other.timestamp_ != 0L, other.timestamp_);
        GeneratedMessageLite.MergeFromVisitor unused = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      // Reads tags until tag 0 or until skipField returns false, assigning recognised fields and
      // skipping unknown ones. A field that appears twice keeps its last value.
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left three bits plus the wire type. So 8 is
                // field 1 as a varint, 18 is field 2 length-delimited (2<<3|2), 26 is field 3, 32
                // is field 4 as a varint and 40 is field 5 as a varint.
                int tag = input.readTag();
                switch (tag) {
                  case 0:
                    done = true;
                    break;
                  case 8:
                    type_ = input.readInt32();
                    break;
                  case 18:
                    // readStringRequireUtf8 fails on invalid UTF-8 rather than substituting
                    // characters.
                    messageId_ = input.readStringRequireUtf8();
                    break;
                  case 26:
                    body_ = input.readStringRequireUtf8();
                    break;
                  case 32:
                    confirm_ = input.readBool();
                    break;
                  case 40:
                    timestamp_ = input.readInt64();
                    break;
                  default:
                    if (!input.skipField(tag)) {
                      done = true;
                    }
                    break;
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Parse failures leave as a RuntimeException, with the partly filled message attached as
          // the unfinished message.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          // Plain I/O errors are first turned into InvalidProtocolBufferException, so the wrapper
          // always holds the same exception type.
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
        // Falls through to return the default instance.
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER, so concurrent first calls build the
        // parser at most once.
        if (PARSER == null) {
            synchronized (PushMessage.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<>(
                    DEFAULT_INSTANCE);
              }
            }
          }
        return PARSER;
        }
    }
    throw new UnsupportedOperationException();
    }

    
    /**
     * Mutable builder over a PushMessage instance; each setter returns the builder for chaining.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          PushMessage, Builder> implements
        PushMessageOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       *消息类型
       * </pre>
       *
       * <code>int32 type = 1;</code>
       * @return This builder for chaining.
       */
      public Builder setType(int value) {
        // copyOnWrite gives the builder its own instance before the change, so the message it
        // started from, including DEFAULT_INSTANCE, is not altered.
        copyOnWrite();
        instance.setType(value);
        return this;
      }

      /**
       * <pre>
       *消息id
       * </pre>
       *
       * <code>string messageId = 2;</code>
       * @return This builder for chaining.
       */
      public Builder setMessageId(String value) {
        copyOnWrite();
        instance.setMessageId(value);
        return this;
      }

      /**
       * <pre>
       *消息体
       * </pre>
       *
       * <code>string body = 3;</code>
       * @return This builder for chaining.
       */
      public Builder setBody(String value) {
        copyOnWrite();
        instance.setBody(value);
        return this;
      }

      /**
       * <pre>
       * 消息是否需要确认
       * </pre>
       *
       * <code>bool confirm = 4;</code>
       * @return This builder for chaining.
       */
      public Builder setConfirm(boolean value) {
        copyOnWrite();
        instance.setConfirm(value);
        return this;
      }

      /**
       * <pre>
       * 消息时间戳
       * </pre>
       *
       * <code>int64 timestamp = 5;</code>
       * @return This builder for chaining.
       */
      public Builder setTimestamp(long value) {
        copyOnWrite();
        instance.setTimestamp(value);
        return this;
      }
    }

  /**
   * Shared empty message made immutable at class load. It is the starting point for newBuilder and
   * getDefaultInstance and the value passed to the parser.
   */
  private static final PushMessage DEFAULT_INSTANCE = new PushMessage();
  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * Created lazily in dynamicMethod's GET_PARSER case.
   */
  private static volatile com.google.protobuf.Parser<PushMessage> PARSER;
}
