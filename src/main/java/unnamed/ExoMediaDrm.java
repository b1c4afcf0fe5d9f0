package unnamed;

import android.media.DeniedByServerException;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Interface for DRM session management APIs.
 */
public interface ExoMediaDrm {

  /** Used to obtain {@link ExoMediaDrm} instances. */
  interface Factory {

    /** Acquires an {@link ExoMediaDrm} instance. */
    ExoMediaDrm createExoMediaDrm(UUID uuid);
  }

  /** Specifies events that can be fired by a DRM engine. */
  interface OnEventListener {
    /**
     * Called when a drm event occurs.
     *
     * @param drm The {@link ExoMediaDrm} object that fired the event.
     * @param sessionId The id of the session to which the event relates.
     * @param event A drm-specific value that identifies the event type.
     * @param extra A drm-specific value corresponding to the event type.
     * @param data Drm-specific data associated with the event.
     */
    void onEvent(
        ExoMediaDrm drm, byte[] sessionId, int event, int extra, byte[] data);
  }

  /**
   * Sets a listener to receive DRM events.
   *
   * @param listener The listener to receive DRM events.
   */
  void setOnEventListener(OnEventListener listener);

  /**
   * Opens a new session with the ExoMediaDrm instance.
   *
   * @return The new session's ID.
   */
  byte[] openSession() throws MediaDrmException;

  /**
   * Closes a session with the ExoMediaDrm instance.
   *
   * @param sessionId The ID of the session to close.
   */
  void closeSession(byte[] sessionId);

  /**
   * Generates a key request.
   *
   * @param scope Either a sessionId, or a keySetId, depending on the {@code keyType}.
   * @param schemeDatas The scheme data for the content.
   * @param keyType The type of key request.
   * @param optionalParameters Drm-specific optional parameters for the key request.
   * @return The generated request.
   * @throws NotProvisionedException If the device has not been provisioned.
   */
  KeyRequest createKeyRequest(
      byte[] scope,
      List schemeDatas,
      int keyType,
      HashMap optionalParameters)
      throws NotProvisionedException;

  /**
   * Provides a response for a key request obtained from {@link #createKeyRequest}.
   *
   * @param scope Either a sessionId or a keySetId, depending on the {@code keyType} used for
   *     {@link #createKeyRequest}.
   * @param response The response from the server.
   * @return The keySetId of the session.
   * @throws DeniedByServerException If the provided response is rejected.
   * @throws NotProvisionedException If the device has not been provisioned.
   */
  byte[] provideKeyResponse(byte[] scope, byte[] response)
      throws DeniedByServerException, NotProvisionedException;

  /**
   * Returns a provisioning request. The request should be delivered to the server, and the
   * response given to {@link #provideProvisionResponse}.
   *
   * @return The generated provisioning request.
   */
  ProvisionRequest createProvisionRequest();

  /**
   * Provides a response to a provision request.
   *
   * @param response The response from the server.
   * @throws DeniedByServerException If the response is rejected.
   */
  void provideProvisionResponse(byte[] response) throws DeniedByServerException;

  /**
   * Queries for information about the status of a session.
   *
   * @param sessionId The ID of the session to query.
   * @return The status of the session.
   */
  Map queryKeyStatus(byte[] sessionId);

  /** Class containing data for an app to be delivered to a provisioning server. */
  final class ProvisionRequest {

    /**
     * Kept as given, without a copy.
     */
    private final byte[] data;
    private final String defaultUrl;

    /**
     * Both values are stored as passed; nothing here checks them.
     */
    public ProvisionRequest(byte[] data, String defaultUrl) {
      this.data = data;
      this.defaultUrl = defaultUrl;
    }

    /** Returns the opaque data to be delivered to the provisioning server. */
    public byte[] getData() {
      // Returns the stored array itself, so changes made through it are seen by every later
      // caller.
      return data;
    }

    /** The URL that should be used for provisioning if no other URL is available. */
    public String getDefaultUrl() {
      return defaultUrl;
    }
  }

  /** Class containing data for an app to be delivered to a key server. */
  final class KeyRequest {

    /**
     * The key request data is stored as given, without a copy.
     */
    private final byte[] data;
    private final String url;

    public KeyRequest(byte[] data, String url, int requestType) {
      this.data = data;
      this.url = url;
      this.requestType = requestType;
    }

    /** Returns the opaque data to be delivered to the key server. */
    public byte[] getData() {
      // Returns the stored array itself, not a copy.
      return data;
    }

    /** Returns the URL to which the key request should be delivered. */
    public String getUrl() {
      return url;
    }

    private final int requestType;
  }

  /**
   * Returns whether the given session requires a secure decoder for the given MIME type.
   *
   * @param sessionId The ID of the session.
   * @param mimeType  The MIME type to check.
   */
  boolean requiresSecureDecoder(byte[] sessionId, String mimeType);

  /**
   * Restores keys into a session.
   *
   * @param sessionId The ID of the session.
   * @param keySetId The key set to restore.
   */
  void restoreKeys(byte[] sessionId, byte[] keySetId);

  /**
   * Returns a {@link MediaCryptoConfig} for the given session.
   *
   * @param sessionId The id of the session for which a {@link MediaCryptoConfig} is required.
   */
  MediaCryptoConfig createCrypto(byte[] sessionId);

  /**
   * Must be called when the instance is no longer in use.
   */
  void release();

  /**
   * Takes a session id and a player; does nothing by default.
   *
   * @param sessionId The id of the session.
   * @param exoMediaCrypto The player.
   */
  default void onSessionReady(byte[] sessionId, PlayerId exoMediaCrypto) {}

  /**
   * Upper limit on sessions open at the same time, as reported by the implementation.
   */
  int getMaxSessionCount();
}
