package app.build;

public final class R {
  private R() {}

  public static final class ColorIds {
    public static final int color1 = 0x7f050009;

    public static final int color2 = 0x7f05000e;

    public static final int color3 = 0x7f05000f;

    public static final int color4 = 0x7f050010;

    public static final int color5 = 0x7f050011;

    public static final int color6 = 0x7f050012;

    public static final int color7 = 0x7f050014;

    public static final int color8 = 0x7f050015;

    public static final int color9 = 0x7f050016;

    public static final int color10 = 0x7f050017;

    public static final int color11 = 0x7f050018;

    public static final int color12 = 0x7f050019;

    public static final int color13 = 0x7f05001a;

    public static final int color14 = 0x7f05001b;

    public static final int color15 = 0x7f05001c;

    public static final int color16 = 0x7f05001d;

    public static final int color17 = 0x7f05001e;

    public static final int color18 = 0x7f050020;

    public static final int color19 = 0x7f050021;

    public static final int color20 = 0x7f050022;

    public static final int color21 = 0x7f050023;

    public static final int color22 = 0x7f050024;

    public static final int color23 = 0x7f050027;

    public static final int color24 = 0x7f050028;

    public static final int color25 = 0x7f050029;

    public static final int color26 = 0x7f05002a;

    public static final int color27 = 0x7f05002b;

    public static final int color28 = 0x7f05002c;

    public static final int color29 = 0x7f05002d;

    public static final int color30 = 0x7f05002f;

    public static final int color31 = 0x7f050033;

    public static final int color32 = 0x7f050034;

    public static final int color33 = 0x7f050035;

    public static final int color34 = 0x7f050036;

    public static final int color35 = 0x7f050038;

    public static final int color36 = 0x7f050039;

    public static final int color37 = 0x7f05003b;

    public static final int color38 = 0x7f05003c;

    public static final int color39 = 0x7f05003d;

    public static final int color40 = 0x7f05003e;

    public static final int color41 = 0x7f050040;

    public static final int color42 = 0x7f050041;

    public static final int color43 = 0x7f050042;

    public static final int color44 = 0x7f050043;

    public static final int color45 = 0x7f050044;

    public static final int color46 = 0x7f050045;

    public static final int color47 = 0x7f050046;

    public static final int color48 = 0x7f050047;

    public static final int color49 = 0x7f050048;

    public static final int color50 = 0x7f050049;

    public static final int color51 = 0x7f05004a;

    public static final int color52 = 0x7f05004b;

    public static final int color53 = 0x7f05004d;

    public static final int color54 = 0x7f05004e;

    public static final int color55 = 0x7f05004f;

    public static final int color56 = 0x7f050052;

    private ColorIds() {}
  }

  public static final class DimenIds {
    public static final int dimen1 = 0x7f060014;

    public static final int dimen2 = 0x7f060015;

    public static final int dimen3 = 0x7f060016;

    public static final int dimen4 = 0x7f060017;

    public static final int dimen5 = 0x7f06006e;

    public static final int dimen6 = 0x7f0600cc;

    public static final int dimen7 = 0x7f060119;

    public static final int dimen8 = 0x7f06015a;

    public static final int dimen9 = 0x7f06015b;

    public static final int dimen10 = 0x7f060188;

    public static final int dimen11 = 0x7f06019f;

    private DimenIds() {}
  }

  public static final class DrawableIds {
    public static final int drawable1 = 0x7f08008c;

    public static final int drawable2 = 0x7f0800a3;

    public static final int drawable3 = 0x7f0800b7;

    public static final int drawable4 = 0x7f0800b8;

    public static final int drawable5 = 0x7f0800ba;

    public static final int drawable6 = 0x7f0800be;

    public static final int drawable7 = 0x7f080109;

    public static final int drawable8 = 0x7f0801ec;

    public static final int drawable9 = 0x7f080200;

    public static final int drawable10 = 0x7f080204;

    public static final int drawable11 = 0x7f080213;

    public static final int drawable12 = 0x7f080214;

    public static final int drawable13 = 0x7f080217;

    public static final int drawable14 = 0x7f0802a2;

    public static final int drawable15 = 0x7f0802a3;

    public static final int drawable16 = 0x7f0802a4;

    public static final int drawable17 = 0x7f0802bb;

    public static final int drawable18 = 0x7f0802bc;

    public static final int drawable19 = 0x7f0802cf;

    public static final int drawable20 = 0x7f0802d2;

    public static final int drawable21 = 0x7f0802e5;

    public static final int drawable22 = 0x7f0802e6;

    public static final int drawable23 = 0x7f080302;

    public static final int drawable24 = 0x7f080303;

    public static final int drawable25 = 0x7f080306;

    public static final int drawable26 = 0x7f080307;

    public static final int drawable27 = 0x7f080308;

    public static final int drawable28 = 0x7f080309;

    public static final int drawable29 = 0x7f0803df;

    public static final int drawable30 = 0x7f080533;

    public static final int drawable31 = 0x7f08055c;

    public static final int drawable32 = 0x7f080561;

    private DrawableIds() {}
  }

  public static final class LayoutIds {
    public static final int layout1 = 0x7f0a0000;

    public static final int layout2 = 0x7f0a0001;

    public static final int layout3 = 0x7f0a0003;

    public static final int layout4 = 0x7f0a0004;

    public static final int layout5 = 0x7f0a0006;

    public static final int layout6 = 0x7f0a0007;

    public static final int layout7 = 0x7f0a0008;

    public static final int layout8 = 0x7f0a0009;

    public static final int layout9 = 0x7f0a000b;

    private LayoutIds() {}
  }

  public static final class MenuIds {
    public static final int menu1 = 0x7f0e0002;

    public static final int menu2 = 0x7f0e0003;

    private MenuIds() {}
  }

  public static final class MipmapIds {
    public static final int mipmap1 = 0x7f100003;

    public static final int mipmap2 = 0x7f100004;

    private MipmapIds() {}
  }

  public static final class StringIds {
    public static final int string1 = 0x7f110008;

    public static final int string2 = 0x7f11001f;

    public static final int string3 = 0x7f110037;

    public static final int string4 = 0x7f1100be;

    public static final int string5 = 0x7f1100d6;

    public static final int string6 = 0x7f1100d7;

    public static final int string7 = 0x7f1100ec;

    public static final int string8 = 0x7f110148;

    public static final int string9 = 0x7f110149;

    public static final int string10 = 0x7f11014b;

    public static final int string11 = 0x7f11014c;

    public static final int string12 = 0x7f11014d;

    public static final int string13 = 0x7f11014e;

    public static final int string14 = 0x7f11014f;

    public static final int string15 = 0x7f110150;

    public static final int string16 = 0x7f110153;

    public static final int string17 = 0x7f110154;

    public static final int string18 = 0x7f110155;

    public static final int string19 = 0x7f110156;

    public static final int string20 = 0x7f110157;

    public static final int string21 = 0x7f110158;

    public static final int string22 = 0x7f110159;

    public static final int string23 = 0x7f11015a;

    public static final int string24 = 0x7f11015c;

    public static final int string25 = 0x7f11015d;

    public static final int string26 = 0x7f11015e;

    public static final int string27 = 0x7f11015f;

    public static final int string28 = 0x7f110160;

    public static final int string29 = 0x7f110161;

    public static final int string30 = 0x7f1101e6;

    public static final int string31 = 0x7f110215;

    public static final int string32 = 0x7f110216;

    public static final int string33 = 0x7f110220;

    public static final int string34 = 0x7f110221;

    public static final int string35 = 0x7f110236;

    public static final int string36 = 0x7f110237;

    public static final int string37 = 0x7f110248;

    public static final int string38 = 0x7f110257;

    public static final int string39 = 0x7f1102e7;

    public static final int string40 = 0x7f1102e8;

    public static final int string41 = 0x7f1102e9;

    public static final int string42 = 0x7f1102ec;

    public static final int string43 = 0x7f11031b;

    public static final int string44 = 0x7f11031c;

    public static final int string45 = 0x7f110325;

    public static final int string46 = 0x7f1103c2;

    public static final int string47 = 0x7f1103f6;

    public static final int string48 = 0x7f1103fd;

    public static final int string49 = 0x7f11042d;

    public static final int string50 = 0x7f110453;

    public static final int string51 = 0x7f11045d;

    public static final int string52 = 0x7f11048a;

    public static final int string53 = 0x7f110494;

    public static final int string54 = 0x7f110495;

    public static final int string55 = 0x7f110496;

    public static final int string56 = 0x7f110497;

    public static final int string57 = 0x7f110516;

    public static final int string58 = 0x7f110522;

    public static final int string59 = 0x7f110532;

    public static final int string60 = 0x7f1105d6;

    public static final int string61 = 0x7f1105d7;

    public static final int string62 = 0x7f11061c;

    public static final int string63 = 0x7f11061f;

    public static final int string64 = 0x7f1106b4;

    private StringIds() {}
  }

  public static final class ArrayIds {
    public static final int array1 = 0x7f1200e6;

    public static final int array2 = 0x7f1200e9;

    public static final int array3 = 0x7f120129;

    private ArrayIds() {}
  }

  public static final class StyleIds {
    public static final int style1 = 0x7f140003;

    public static final int style2 = 0x7f140004;

    public static final int style3 = 0x7f140005;

    public static final int style4 = 0x7f140007;

    private StyleIds() {}
  }
}
