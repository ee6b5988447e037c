package com.obletec.bplusc.reader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

import com.obletec.bplusc.util.PathUtil;

/**
 * The charge page's templates, kept in PathUtil.getTemplatePath() as NAME_VERSION.xml beside the
 * style sheet that the page links and an images folder that the template's page uses.
 */
public final class TemplateLoader
{
    private final File dir;

    public TemplateLoader(Context context)
    {
        dir = new File(PathUtil.getTemplatePath());
    }

    private File templateFile(String name, String version)
    {
        // For example, name "pay" and version "3" give pay_3.xml.
        return new File(dir, name + "_" + version + ".xml");
    }

    public boolean hasTemplate(String name, String version)
    {
        // A null name or version counts as no template.
        return name != null && version != null && templateFile(name, version).isFile();
    }

    /**
     * The template's text, or null when it cannot be read.
     */
    public String readTemplate(String name, String version)
    {
        InputStream in = null;
        try
        {
            in = new FileInputStream(templateFile(name, version));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            // Decoding once, after the whole file is read, keeps a multi-byte character whole when
            // it straddles two buffers.
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            // A file that does not exist raises FileNotFoundException, which is an IOException, so
            // it also gives null.
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    public boolean hasFile(String fileName)
    {
        return new File(dir, fileName).isFile();
    }

    public boolean hasImageFiles()
    {
        String[] images = new File(dir, "images").list();
        // list gives null when the images folder does not exist; an empty folder also counts as no
        // images.
        return images != null && images.length > 0;
    }

    /**
     * Deletes every kept template with its style sheet and images.
     */
    public void clearTemplates()
    {
        delete(dir);
    }

    private static void delete(File file)
    {
        // listFiles gives null for a plain file, which is then deleted directly. Children go first
        // because File.delete cannot remove a non-empty folder.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(child);
            }
        }
        file.delete();
    }
}
