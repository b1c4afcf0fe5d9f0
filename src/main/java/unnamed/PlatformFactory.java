/*
 * Global slot holding one factory, null until assigned; its subclasses apply a PlatformConfig.
 */
package unnamed;

public abstract class PlatformFactory {

    public static PlatformFactory instance = null;

    public abstract void configure(PlatformConfig config);

}
