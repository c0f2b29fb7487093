/*
 * Hands a PDF that already exists on disk to the Android print framework, so the system print
 * dialog can print it without this code drawing any pages. The framework first calls onLayout,
 * which describes a document whose page count is unknown. It then calls onWrite, which streams the
 * raw bytes of the file at the stored path into the destination descriptor that the framework
 * supplies. Both callbacks check the shared CancellationSignal and report through the framework's
 * result callbacks. onWrite also logs and toasts any error using the stored Context.
 */
package fendafen.com.osfuneraria.Utilitarios;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfDocumentAdapter extends PrintDocumentAdapter {
    /**
     * Used only to show Toast messages when writing or closing the streams fails.
     */
    Context context;
    /**
     * Filesystem path of the PDF that onWrite copies. It is read on each write, so the file must
     * exist and be readable when printing starts.
     */
    String path;

    public PdfDocumentAdapter(Context context, String path) {
        this.context = context;
        this.path = path;
    }



    /**
     * Answers the framework's layout request without measuring anything. It either reports
     * cancellation or reports a document whose page count is unknown, which leaves the framework
     * to find the pages in the bytes that onWrite sends.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder("file name");
            // The build() at the end of this chain discards its result, so only the builder's
            // settings carry over to the build() passed to the callback below.
            builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();

            // The second argument is true only when the print attributes (paper size, margins and
            // so on) differ from the previous ones. This tells the framework that the layout
            // changed and the content must be written again.
            callback.onLayoutFinished(builder.build(), !newAttributes.equals(
                    oldAttributes));


        }
    }

    /**
     * Copies the whole file no matter which pageRanges are requested, and then reports that all
     * pages were written. Any exception during opening or copying, such as a path that does not
     * exist, ends in onWriteFailed.
     */
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream in = null;
        OutputStream out = null;

        try {
            File file = new File(path);
            in = new FileInputStream(file);
            out = new FileOutputStream(destination.getFileDescriptor());
            // Copies 16 KB per read. For example, a 40,000-byte PDF takes three reads of 16384,
            // 16384 and 7232 bytes before read returns -1.
            byte[] buffer = new byte[16384];
            int size;
            // The loop stops when read returns -1 at end of file, or as soon as cancellation is
            // seen between chunks. A cancelled copy can therefore leave a partial file in the
            // destination.
            while ((size = in.read(buffer)) >= 0 && !cancellationSignal.isCanceled()) {
                out.write(buffer, 0, size);
            }

            // Cancellation is checked again after the loop, because the loop cannot tell whether
            // it ended at end of file or because the job was cancelled.
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // Reports ALL_PAGES whatever pageRanges asked for, because the adapter always
                // sends the complete file.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }

        } catch (Exception e) {
            // Tells the framework about the failure first, before the local logging and the Toast.
            callback.onWriteFailed(e.getMessage());
            Log.e("Print", e.getMessage());
            Toast.makeText(context, "prin " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            // Closes the input before the output. An IOException from either close is logged and
            // shown in a Toast instead of being rethrown, so the write callback already sent still
            // stands.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException io) {
                Log.e("prin 1", "" + io.getMessage());
                Toast.makeText(context, "prin 1" + io.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
