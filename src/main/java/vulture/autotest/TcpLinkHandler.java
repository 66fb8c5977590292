/*
 * Writes each message's text, ended by CRLF, to the socket of one TcpServer.Link and then tells
 * the link the send happened. Any exception during the write, including a null message.obj, marks
 * the link failed, and a failed link has its socket closed.
 */
package vulture.autotest;

import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class TcpLinkHandler extends Handler
{
    final TcpServer.Link link;

    TcpLinkHandler(TcpServer.Link link)
    {
        this.link = link;
    }

    @Override
    public void handleMessage(Message message)
    {
        OutputStream os;
        DataOutputStream dos;
        String msg;
        byte[] bytes;
        
        try
        {
            msg = message.obj.toString() + "\r\n";
            bytes = msg.getBytes();
            
            os = link.socket.getOutputStream();
            // A fresh DataOutputStream wraps the socket stream for each message and is left open,
            // because closing it would also close the socket.
            dos = new DataOutputStream(os);

            dos.write(bytes);
            
            link.onSent();
        }
        catch (Exception e)
        {
            TcpServer.logger.severe("Exception in tcplink handler\n" + e +message);
            e.printStackTrace();
            link.failed = true;
        }

        // The flag is read after the try, so a link already marked failed is closed here too;
        // errors while closing are ignored.
        if (link.failed == true)
        {
            try{
                link.socket.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
