/*
 * Wraps another SSLSocketFactory so that the sockets it connects have only TLS 1.2 enabled. Each
 * connecting createSocket overload delegates and then passes the result through enableTls12. That
 * method narrows the protocols on SSLSocket instances and returns any other socket unchanged. The
 * cipher-suite queries delegate as they are.
 */
package com.lannono.sdk.internal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class Tls12SocketFactory extends SSLSocketFactory {
  /**
   * setEnabledProtocols replaces the whole enabled set, so this single entry turns off every other
   * version, older or newer.
   */
  private static final String[] PROTOCOLS = { "TLSv1.2" };
  final SSLSocketFactory delegate;
  
  public Tls12SocketFactory(final SSLSocketFactory delegate) {
    this.delegate = delegate;
  }
  
  /**
   * A non-SSL socket passes through untouched. If the platform lacks "TLSv1.2",
   * setEnabledProtocols throws IllegalArgumentException.
   */
  private static Socket enableTls12(final Socket socket) {
    if (socket instanceof SSLSocket) {
      ((SSLSocket)socket).setEnabledProtocols(Tls12SocketFactory.PROTOCOLS);
    }
    return socket;
  }
  
  public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
    // The layered form wraps an already-connected socket; autoClose decides whether closing the
    // SSL socket also closes the underlying one.
    return enableTls12(this.delegate.createSocket(socket, host, port, autoClose));
  }
  
  public final String[] getDefaultCipherSuites() {
    return this.delegate.getDefaultCipherSuites();
  }
  
  public final String[] getSupportedCipherSuites() {
    return this.delegate.getSupportedCipherSuites();
  }
  
  public final Socket createSocket(final String host, final int port) throws IOException {
    return enableTls12(this.delegate.createSocket(host, port));
  }
  
  public final Socket createSocket(final String host, final int port, final InetAddress localAddress, final int localPort) throws IOException {
    return enableTls12(this.delegate.createSocket(host, port, localAddress, localPort));
  }
  
  public final Socket createSocket(final InetAddress address, final int port) throws IOException {
    return enableTls12(this.delegate.createSocket(address, port));
  }
  
  public final Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
    return enableTls12(this.delegate.createSocket(address, port, localAddress, localPort));
  }
  
  /**
   * The unconnected socket is returned without enableTls12, so its enabled protocols are the
   * delegate's defaults.
   */
  public final Socket createSocket() throws IOException {
    return this.delegate.createSocket();
  }
}
