/*
 * Concrete ApiResponse of Magazine that MagazineListApiRequest passes as its result class.
 */
package app.magazine;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class MagazineResult extends ApiResponse<Magazine> {
    
}
