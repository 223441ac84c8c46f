/*
 * Result carrying a message; the case and loop nodes propagate it only when the message is
 * non-null.
 */
package unnamed;

class MessageResult2 extends EvalResult2
{
    private String message;

    MessageResult2(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
