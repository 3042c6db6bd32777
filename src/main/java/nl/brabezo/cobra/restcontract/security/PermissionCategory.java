package nl.brabezo.cobra.restcontract.security;

/**
 * Basis voor de namen van permissiecategorieen van een contract (zie
 * {@link PermissionCategoryInstance}); subklassen declareren ze als String constanten.
 */
public class PermissionCategory
{
}
