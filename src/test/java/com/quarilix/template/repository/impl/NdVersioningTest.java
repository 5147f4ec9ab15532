/*
 * Exercises check-in, check-out, cancel, promote and update on a natively versioned workspace in a
 * temporary folder, connected for writing as one fixed user. open creates Rules and its item Loan,
 * then wraps Loan in an explicit entry set that every versioning call takes, and status reads
 * Loan's workspace status. The first test walks a full version life cycle; the second shows that a
 * check-out lock refuses a second check-out.
 */
package com.quarilix.template.repository.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionException;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdWorkspaceEntryNotUpToDateException;
import com.quarilix.repository.base.NdWorkspaceItem;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomMutableItem;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.NdRomVersioningEntrySet;

public class NdVersioningTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NdRomVersioningDirectory rules;
    /**
     * Both fields are set by open and read by status and the tests, so each test calls open before
     * using them.
     */
    private NdRomItem loan;

    /** A versioned file repository in the folder, connected for writing as the user ann. */
    public static NdRomConnectionManager connect(File workspace) throws Exception
    {
        NdNativeVersioningRepositoryConnection c = new NdNativeVersioningRepositoryConnection();
        c.setWorkspaceFolder(workspace.getPath());
        c.setWorkspaceUser("ann");
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect(NdRomConnectionManager.WRITE_MODE);
        return m;
    }

    private NdRomExplicitEntrySet open() throws Exception
    {
        NdRomConnectionManager m = connect(folder.getRoot());
        // The item starts out locally created, with no version yet, until the first check-in.
        rules = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Rules", true);
        loan = rules.createItem("Loan", "if x then y", new NdRepositoryEntryAttribute[0], true);
        return new NdRomExplicitEntrySet(rules, false, new NdRomEntry[] { loan });
    }

    private NdRepositoryVersionResultSet status()
    {
        return ((NdWorkspaceItem) loan.getWorkspaceEntry()).getStatusInfo();
    }

    @Test
    public void checkInKeepsVersionsThatCancelCheckOutPromoteAndGetLatestBringBack() throws Exception
    {
        NdRomExplicitEntrySet set = open();
        assertTrue(status().isLocallyCreated());

        // The first check-in records one history entry with the comment and the workspace user,
        // sets the working version to 1, and writes the version file .history/Rules/Loan/1 inside
        // the workspace folder.
        rules.checkIn("first", set);
        NdRepositoryVersionHistory[] history = rules.getHistories(set)[0];
        assertEquals(1, history.length);
        assertEquals("first", history[0].getComment());
        assertEquals("ann", history[0].getUserId());
        assertEquals("1", status().getWorkingVersionId());
        assertTrue(new File(folder.getRoot(), ".history/Rules/Loan/1").isFile());

        rules.checkOut(set);
        ((NdRomMutableItem) loan).setContent("changed");
        assertTrue(status().isLocallyModified());
        // Cancelling drops the local change, restoring the checked-in text, and releases the
        // check-out lock.
        rules.cancelCheckOut(set);
        assertEquals("if x then y", loan.getContent());
        assertTrue(NdRepositorySupport.isNotCheckedOut(loan.getWorkspaceEntry().getEntryLockInfo()));

        rules.checkOut(set);
        ((NdRomMutableItem) loan).setContent("second");
        // A second check-in makes two versions, and the item is then up to date, so there are no
        // outdated status infos.
        rules.checkIn("second", set);
        assertEquals(2, rules.getHistories(set)[0].length);
        assertEquals(0, rules.getOutdatedStatusInfos(set).length);

        // A versioning entry set pairs each entry with a version id, here "1", to fetch that older
        // content.
        NdRomEntry[] older = rules.getEntriesByVersion(
                new NdRomVersioningEntrySet(rules, false, new NdRomEntry[] { loan }, new String[] { "1" }));
        assertEquals("if x then y", ((NdRomItem) older[0]).getContent());
        // Promoting version 1 returns an item at /Rules/Loan with the old content, and afterwards
        // Loan's workspace entry is reported as outdated.
        NdRomItem promoted = (NdRomItem) rules.promote(older[0]);
        assertEquals("if x then y", promoted.getContent());
        assertEquals("/Rules/Loan", promoted.getLocation().toString());
        assertEquals(1, rules.getOutdatedStatusInfos(set).length);

        // an outdated item is checked out only after getting the latest version
        try
        {
            rules.checkOut(set);
            fail("an outdated item was checked out");
        }
        catch (NdRomException expected)
        {
            // The NdRomException wraps an NdRepositoryVersionException, whose first collected
            // cause is the not-up-to-date error.
            Exception[] reasons = ((NdRepositoryVersionException) expected.getSourceThrowable()).getExceptions();
            assertTrue(reasons[0] instanceof NdWorkspaceEntryNotUpToDateException);
        }
        // After update, Loan reads "second", nothing is outdated, and check-out succeeds again.
        rules.update(set);
        assertEquals("second", loan.getContent());
        assertEquals(0, rules.getOutdatedStatusInfos(set).length);
        rules.checkOut(set);
    }

    @Test
    public void aCheckedOutItemRefusesASecondCheckOut() throws Exception
    {
        NdRomExplicitEntrySet set = open();
        // A null comment is accepted by check-in.
        rules.checkIn(null, set);
        rules.checkOut(set);
        assertTrue(NdRepositorySupport.isCheckedOutByThisUser(loan.getWorkspaceEntry().getEntryLockInfo()));
        try
        {
            // A second check-out by the same user is refused, and the lock from the first stays
            // held.
            rules.checkOut(set);
            fail("a checked-out item was checked out again");
        }
        catch (NdRomException expected)
        {
            assertFalse(NdRepositorySupport.isNotCheckedOut(loan.getWorkspaceEntry().getEntryLockInfo()));
        }
    }
}
