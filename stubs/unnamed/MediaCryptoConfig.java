// Stands in for the media player library's crypto configuration (renamed copy): what a DRM
// session gives the decoder to decrypt with.
package unnamed;

public interface MediaCryptoConfig {
}
