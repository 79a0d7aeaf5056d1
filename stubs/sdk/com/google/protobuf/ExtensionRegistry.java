// Stand-in for protobuf-java's ExtensionRegistry: the app runs on protobuf-lite 3.0.1, which has only
// ExtensionRegistryLite, while Netty's ProtobufDecoder names this class in a constructor that the app does
// not call. A JVM verifies the whole decoder class and needs the name to exist (Android does not).
// No extension is ever registered in it.
package com.google.protobuf;

public final class ExtensionRegistry extends ExtensionRegistryLite {
    private ExtensionRegistry() {
    }
}
