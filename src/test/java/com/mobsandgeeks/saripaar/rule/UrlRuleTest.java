/*
 * Exercises Saripaar's @Url rule through a full Validator run on two EditTexts placed in a
 * Robolectric activity. One field uses the default @Url settings; the other allows only https and
 * no fragments. Each check sets both texts, validates, and reads which views the listener recorded
 * as failed. valid() keeps the strict field on a passing URL, so only the plain field decides the
 * outcome.
 */
package com.mobsandgeeks.saripaar.rule;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Url;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrlRuleTest implements Validator.ValidationListener {

    @Url(message = "url")
    EditText url;
    @Url(schemes = {"https"}, allowFragments = false, message = "strict")
    EditText strictUrl;

    /**
     * Cleared at the start of each validate() and filled by onValidationFailed.
     */
    private final List<View> failed = new ArrayList<>();

    /** Saripaar checks only the views that are shown: both fields go on a screen. */
    @Before
    public void showFields() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(url = new EditText(activity));
        layout.addView(strictUrl = new EditText(activity));
        activity.setContentView(layout);
    }

    /** Validates the fields through saripaar's Validator, which runs UrlRule for each. */
    private List<View> validate(String plain, String strict) {
        url.setText(plain);
        strictUrl.setText(strict);
        failed.clear();
        // Passing this makes Saripaar scan the annotated fields of this test object.
        Validator validator = new Validator(this);
        validator.setValidationListener(this);
        validator.validate();
        return failed;
    }

    private boolean valid(String plain) {
        // A fixed https URL without a fragment always satisfies the strict field, so the result
        // depends on the plain field alone.
        return !validate(plain, "https://example.com").contains(url);
    }

    @Override
    public void onValidationSucceeded() {
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            failed.add(error.getView());
        }
    }

    @Test
    public void goodUrlsPass() {
        // Both URLs pass, so there are zero failures, even with a port, a query and a fragment in
        // the plain one.
        assertEquals(0, validate("http://www.example.com:8080/tickets/list?day=1#door", "https://tickets.example.org/scan").size());
        assertTrue(valid("ftp://192.168.1.20/files/a.txt"));
        // A ".." that stays below the root passes, while badPathFails shows a leading one failing.
        assertTrue(valid("http://example.com/a/../b"));
    }

    @Test
    public void schemeNotAllowedFails() {
        assertFalse(valid("gopher://example.com/"));
        // The strict field rejects http, so exactly one view fails.
        assertEquals(1, validate("http://example.com/", "http://example.com/").size());
        assertFalse(valid("1http://example.com/"));
    }

    @Test
    public void badAuthorityFails() {
        // An unknown top-level domain, an underscore in the host, a local name without
        // ALLOW_LOCAL_URLS, and a six-digit port each fail.
        assertFalse(valid("http://www.example.notatld/"));
        assertFalse(valid("http://exa_mple.com/"));
        assertFalse(valid("http://localhost/"));
        assertFalse(valid("http://example.com:123456/"));
    }

    @Test
    public void badPathFails() {
        assertFalse(valid("http://example.com/../secret"));
        // An empty path segment fails, and so does an unescaped space.
        assertFalse(valid("http://example.com/a//b"));
        assertFalse(valid("http://example.com/a b"));
    }

    @Test
    public void fragmentFailsWhereNotAllowed() {
        // The fragment is accepted by the default rule but refused by the strict one, so the only
        // failure is strictUrl.
        List<View> failed = validate("http://example.com/#top", "https://example.com/#top");
        assertEquals(1, failed.size());
        assertEquals(strictUrl, failed.get(0));
    }
}
