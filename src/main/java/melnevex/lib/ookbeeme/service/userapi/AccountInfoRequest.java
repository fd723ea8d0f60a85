/*
 * Response wrapper typed to BookInfo2 through ApiResponse, adding only an empty constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AccountInfoRequest extends ApiResponse<BookInfo2>
{

    public AccountInfoRequest ()
    {
    }
}
