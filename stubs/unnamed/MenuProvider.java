// Stands in for AndroidX's menu provider (renamed copy), with only what its callers use.
package unnamed;

public interface MenuProvider {
}
