package melnevex.lib.ookbeeme.service.userapi;

/**
 * Plan entry with an id and a permission level, both ints that default to 0.
 */
public class PlanInfo {

    @k5.c_2("id")
    private int id;

    @k5.c_2("permissionLevel")
    private int permissionLevel;

    public PlanInfo() {

    }

}
