// Stand-in for the app's backend, written from the app's code (com.yn.ynlive), for tests and the README's start command.
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A WebSocket server on a free port of this machine: the room chat, text-room, flash and quotes sockets. */
abstract class LocalSocketServer extends WebSocketServer {
  private final CountDownLatch started = new CountDownLatch(1);

  LocalSocketServer() {
    super(new InetSocketAddress("127.0.0.1", 0));
    setReuseAddr(true);
  }

  /** Starts the server and returns once it listens. */
  void listen() {
    start();
    try {
      if (!started.await(10, TimeUnit.SECONDS)) {
        throw new IllegalStateException("socket server did not start");
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Stops the server, waiting up to a second for its connections to close. */
  void close() {
    try {
      stop(1000);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** The open connections; Java-WebSocket 1.4.0 copies its set unlocked, so a socket opening meanwhile means another read. */
  @Override
  public Collection<WebSocket> getConnections() {
    while (true) {
      try {
        return super.getConnections();
      } catch (ConcurrentModificationException e) {
        // a socket opened or closed during the copy
      }
    }
  }

  @Override
  public void onStart() {
    started.countDown();
  }

  @Override
  public void onError(WebSocket conn, Exception ex) {
  }
}
