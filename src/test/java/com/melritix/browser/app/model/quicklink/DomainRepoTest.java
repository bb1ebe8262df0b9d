/*
 * Checks two lists of domains kept by plain name: AllowedDomenRepo, whose entries last until
 * clear(), and TrustedDomainRepository. In both, a name not added, and for TrustedDomainRepository
 * the empty string, is not found.
 */
package com.melritix.browser.app.model.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomainRepoTest {

    @Test
    public void aDomainAllowedToAskForTheLocationStaysAllowedUntilCleared() {
        assertFalse(AllowedDomenRepo.isAllowed("maps.example"));
        AllowedDomenRepo.allowDomen("maps.example");
        // Adding the same name twice still leaves a single row, as the count below shows.
        AllowedDomenRepo.allowDomen("maps.example");

        assertTrue(AllowedDomenRepo.isAllowed("maps.example"));
        assertFalse(AllowedDomenRepo.isAllowed("other.example"));
        assertEquals(1, AllowedDomenRepo.getAll().size());

        // clear() removes the allowance as well.
        AllowedDomenRepo.clear();
        assertFalse(AllowedDomenRepo.isAllowed("maps.example"));
    }

    @Test
    public void trustedDomainsAreFoundByName() {
        TrustedDomainRepository.addTrustedDomain("bank.example");
        // The repeated add must not break the lookup.
        TrustedDomainRepository.addTrustedDomain("bank.example");

        assertTrue(TrustedDomainRepository.isTrustedDomain("bank.example"));
        assertFalse(TrustedDomainRepository.isTrustedDomain("evil.example"));
        assertFalse(TrustedDomainRepository.isTrustedDomain(""));
    }
}
