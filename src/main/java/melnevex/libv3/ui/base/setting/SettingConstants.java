/*
 * Declares no constants; the class holds only a public no-argument constructor.
 */
package melnevex.libv3.ui.base.setting;

public final class SettingConstants
{
    public SettingConstants(){}

}
