/*
 * Routes each open call to one of several data sources chosen from the URI. Local file URIs go to
 * the asset or file source depending on the path prefix; a set of scheme strings map to asset,
 * content, extension, UDP, data-scheme and raw-resource sources; anything else goes to the base
 * source. Scheme sources are created on first use and then reused. Every transfer listener is
 * recorded and given both to existing sources and to each one created later. The chosen source
 * stays in currentSource from open until close, and read, getUri and getResponseHeaders forward to
 * it.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A {@link DataSource} that picks a data source by the URI scheme and falls back to a base data
 * source for any other scheme.
 */
public final class DefaultDataSource implements DataSource {

  /** A {@link DataSource.Factory} for {@link DefaultDataSource} instances. */
  public static final class Factory implements DataSource.Factory {

    /**
     * When non-null, added to every source createDataSource builds.
     */
    private TransferListener transferListener;
    private final Context context;
    private final DataSource.Factory baseFactory;

    public Factory(Context context) {
      // Without an explicit base factory, HTTP sources from HttpDataSources serve URIs that no
      // scheme branch claims.
      this(context, new HttpDataSources.HttpDataSourceFactory());
    }

    /**
     * Creates an instance.
     *
     * @param context A context.
     */
    public Factory(Context context, DataSource.Factory baseDataSourceFactory) {
      // Keeps the application context, so sources created later don't hold the caller's
      // shorter-lived context.
      this.context = context.getApplicationContext();
      this.baseFactory = baseDataSourceFactory;
    }

    @Override
    public DefaultDataSource createDataSource() {
      // Each call wraps a fresh base source in a new instance, so created sources share no open
      // state.
      DefaultDataSource dataSource = new DefaultDataSource(context, baseFactory.createDataSource());
      if (transferListener != null) {
        dataSource.addTransferListener(transferListener);
      }
      return dataSource;
    }
  }

  private final Context context;
  private final DataSource baseSource;
  /**
   * Listeners added so far, replayed by addListenersTo onto each source created later.
   */
  private final List transferListeners;

  /**
   * Each scheme source stays null until its getter first creates it.
   */
  private DataSource fileDataSource;
  private DataSource assetDataSource;
  private DataSource contentDataSource;
  private DataSource rawResourceDataSource;
  private DataSource udpDataSource;
  private DataSource dataSchemeDataSource;
  private DataSource extensionSource;
  /**
   * Set in open before the chosen source's open runs, so it stays set even if that open throws;
   * only close clears it.
   */
  private DataSource currentSource;

  /**
   * Creates a {@code DefaultDataSource} instance.
   *
   * @param context A context.
   * @param baseDataSource A {@link DataSource} to use for any other scheme.
   */
  public DefaultDataSource(Context context, DataSource baseDataSource) {
    this.context = context.getApplicationContext();
    this.baseSource = Assertions.checkNotNull(baseDataSource);
    this.transferListeners = new ArrayList<>();
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    // Null is rejected before the listener is registered anywhere.
    Assertions.checkNotNull(transferListener);
    // The base source exists from construction, so it always gets the listener directly.
    baseSource.addTransferListener(transferListener);
    // Recording it lets sources created later receive it through addListenersTo.
    transferListeners.add(transferListener);
    // Sources still null are skipped here and get the listener from the list when created.
    addListenerTo(fileDataSource, transferListener);
    addListenerTo(assetDataSource, transferListener);
    addListenerTo(contentDataSource, transferListener);
    addListenerTo(extensionSource, transferListener);
    addListenerTo(udpDataSource, transferListener);
    addListenerTo(dataSchemeDataSource, transferListener);
    addListenerTo(rawResourceDataSource, transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // A second open without close fails here, since one instance tracks only one open source.
    Assertions.checkState(currentSource == null);
    String scheme = dataSpec.uri.getScheme();
    // Tested first, so a URI this accepts goes to the asset or file source whatever the scheme
    // comparisons below would match.
    if (Util.isLocalFileUri(dataSpec.uri)) {
      String uriPath = dataSpec.uri.getPath();
      // Paths starting with the prefix go to the asset source; a null path from getPath, or any
      // other path, goes to the file source.
      if (uriPath != null && uriPath.startsWith(Strings.Decoder.get(13107))) {
        currentSource = getAssetDataSource();
      } else {
        currentSource = getFileDataSource();
      }
    } else if (Strings.Decoder.get(13108).equals(scheme)) {
      currentSource = getAssetDataSource();
    } else if (Strings.Decoder.get(13109).equals(scheme)) {
      currentSource = getContentDataSource();
    } else if (Strings.Decoder.get(13110).equals(scheme)) {
      currentSource = getExtensionSource();
    } else if (Strings.Decoder.get(13111).equals(scheme)) {
      currentSource = getUdpDataSource();
    } else if (Strings.Decoder.get(13112).equals(scheme)) {
      currentSource = getDataSchemeDataSource();
    } else if (Strings.Decoder.get(13113).equals(scheme)
            || Strings.Decoder.get(13114).equals(scheme)) {
      // Both schemes share the one raw-resource source.
      currentSource = getRawResourceDataSource();
    } else {
      // Also reached when getScheme returns null and the URI isn't a local file URI, since no
      // equals call matches null.
      currentSource = baseSource;
    }
    // Returns whatever length the chosen source reports for the opened range.
    return currentSource.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    // The null check fails if read is called before open or after close.
    return Assertions.checkNotNull(currentSource).read(buffer, offset, readLength);
  }

  @Override
  public Uri getUri() {
    // Before open or after close this reports null rather than failing.
    return currentSource == null ? null : currentSource.getUri();
  }

  @Override
  public Map getResponseHeaders() {
    // Likewise, no open source gives an empty header map.
    return currentSource == null ? Collections.emptyMap() : currentSource.getResponseHeaders();
  }

  @Override
  public void close() throws IOException {
    if (currentSource != null) {
      // The finally clears currentSource even when close throws, so the instance can be opened
      // again.
      try {
        currentSource.close();
      } finally {
        currentSource = null;
      }
    }
  }

  private void addListenerTo(
          DataSource dataSource, TransferListener transferListener) {
    if (dataSource != null) {
      dataSource.addTransferListener(transferListener);
    }
  }

  /**
   * Replays every recorded listener, in the order added, onto a newly created source.
   */
  private void addListenersTo(DataSource dataSource) {
    for (int i = 0; i < transferListeners.size(); i++) {
      dataSource.addTransferListener((TransferListener) transferListeners.get(i));
    }
  }
  private DataSource getAssetDataSource() {
    if (assetDataSource == null) {
      assetDataSource = new AssetDataSource(context);
      addListenersTo(assetDataSource);
    }
    return assetDataSource;
  }

  private DataSource getContentDataSource() {
    if (contentDataSource == null) {
      contentDataSource = new ContentDataSource(context);
      addListenersTo(contentDataSource);
    }
    return contentDataSource;
  }

  private DataSource getExtensionSource() {
    if (extensionSource == null) {
      try {
        // Loads the extension source by class name through reflection, using its public
        // no-argument constructor.
        extensionSource = (DataSource) Class.forName(Strings.Decoder.get(13103)).getConstructor().newInstance();
        addListenersTo(extensionSource);
      } catch (ClassNotFoundException e) {
        Logger2.log(Strings.Decoder.get(13105), Strings.Decoder.get(13106));
      } catch (Exception e) {
        throw new RuntimeException(Strings.Decoder.get(13104), e);
      }
      // Fall back to the base source when the class could not be loaded.
      if (extensionSource == null) {
        // Storing the base source stops later calls from retrying the lookup; it already holds
        // every listener, so none are replayed.
        extensionSource = baseSource;
      }
    }
    return extensionSource;
  }

  private DataSource getDataSchemeDataSource() {
    if (dataSchemeDataSource == null) {
      dataSchemeDataSource = new DataSchemeDataSource();
      addListenersTo(dataSchemeDataSource);
    }
    return dataSchemeDataSource;
  }

  private DataSource getFileDataSource() {
    if (fileDataSource == null) {
      fileDataSource = new FileDataSource();
      addListenersTo(fileDataSource);
    }
    return fileDataSource;
  }

  private DataSource getRawResourceDataSource() {
    if (rawResourceDataSource == null) {
      rawResourceDataSource = new RawResourceDataSource(context);
      addListenersTo(rawResourceDataSource);
    }
    return rawResourceDataSource;
  }

  private DataSource getUdpDataSource() {
    if (udpDataSource == null) {
      udpDataSource = new UdpDataSource();
      addListenersTo(udpDataSource);
    }
    return udpDataSource;
  }
}
