package melnevex.libv3.servicev4.pdpa

import k5.c_2

/**
 * Holds the token read from the "crossAppAuthToken" field; it is null when that field is absent.
 */
class PDPAResponseCrossAppRequsetToken (
    @c_2("crossAppAuthToken") val crossAppAuthToken : String?
)
